package profile.edit;

/**
 * EditUserProfileContactFragmentBase casts its component to this type before it injects.
 */
public interface ComponentInjector5 {
  void inject(
      EditUserProfileContactFragment fragment
  );
}
