package profile.edit;

/**
 * ScreenFragment2 casts its component to this type before it injects.
 */
public interface ComponentInjector1 {
  void inject(
      EditProfileBasicInfoFragment fragment
  );
}
