package profile.edit;

/**
 * ScreenFragment1 casts its component to this type before it injects.
 */
public interface ComponentInjector3 {
  void inject(
      EditUserProfileAttributesFragment fragment
  );
}
