package profile.edit;

/**
 * EditUserProfileAttributesFragmentBase casts its component to this type before it injects.
 */
public interface ComponentInjector3 {
  void inject(
      EditUserProfileAttributesFragment fragment
  );
}
