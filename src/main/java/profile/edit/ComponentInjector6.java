package profile.edit;

/**
 * InterestsFragmentBase casts its component to this type before it injects.
 */
public interface ComponentInjector6 {
  void inject(
      InterestsFragment fragment
  );
}
