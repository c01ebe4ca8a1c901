package profile.edit;

/**
 * EditUserProfileContactFragmentBase casts its component to this type before it injects.
 */
public interface EditUserProfileContactInjector {
  void inject(
      EditUserProfileContactFragment fragment
  );
}
