package profile.edit;

/**
 * InterestsFragmentBase casts its component to this type before it injects.
 */
public interface InterestsInjector {
  void inject(
      InterestsFragment fragment
  );
}
