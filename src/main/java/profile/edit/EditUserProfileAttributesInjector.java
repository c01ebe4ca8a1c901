package profile.edit;

/**
 * EditUserProfileAttributesFragmentBase casts its component to this type before it injects.
 */
public interface EditUserProfileAttributesInjector {
  void inject(
      EditUserProfileAttributesFragment fragment
  );
}
