package profile.edit;

/**
 * Member injection for ProfilePageFragment, which ProfilePageFragmentBase asks the fragment component for.
 */
public interface ComponentInjector7 {
    void inject(ProfilePageFragment profilePageFragment);
}
