package profile.edit;

/**
 * EditUserProfileInterestsFragmentBase casts its component to this type before it injects.
 */
public interface EditUserProfileInterestsInjector {
  void inject(
      EditUserProfileInterestsFragment fragment
  );
}
