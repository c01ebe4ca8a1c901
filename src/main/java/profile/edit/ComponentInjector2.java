package profile.edit;

/**
 * EditUserProfileSocialsFragmentBase casts its component to this type before it injects.
 */
public interface ComponentInjector2 {
  void inject(
      EditUserProfileSocialsFragment fragment
  );
}
