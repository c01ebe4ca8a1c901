package profile.edit;

/**
 * EditUserProfileInterestsFragmentBase casts its component to this type before it injects.
 */
public interface ComponentInjector4 {
  void inject(
      EditUserProfileInterestsFragment fragment
  );
}
