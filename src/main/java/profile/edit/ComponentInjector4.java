package profile.edit;

/**
 * ScreenFragment5 casts its component to this type before it injects.
 */
public interface ComponentInjector4 {
  void inject(
      EditUserProfileInterestsFragment fragment
  );
}
