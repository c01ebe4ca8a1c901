package profile.edit;

/**
 * EditProfileBasicInfoFragmentBase casts its component to this type before it injects.
 */
public interface EditProfileBasicInfoInjector {
  void inject(
      EditProfileBasicInfoFragment fragment
  );
}
