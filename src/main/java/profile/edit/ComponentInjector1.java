package profile.edit;

/**
 * EditProfileBasicInfoFragmentBase casts its component to this type before it injects.
 */
public interface ComponentInjector1 {
  void inject(
      EditProfileBasicInfoFragment fragment
  );
}
