package profile.edit;

/**
 * EditUserProfileSocialsFragmentBase casts its component to this type before it injects.
 */
public interface EditUserProfileSocialsInjector {
  void inject(
      EditUserProfileSocialsFragment fragment
  );
}
