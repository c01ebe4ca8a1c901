package profile.edit;

/**
 * Member injection for ProfilePageFragment, which ProfilePageFragmentBase asks the fragment component for.
 */
public interface ProfilePageInjector {
    void inject(ProfilePageFragment profilePageFragment);
}
