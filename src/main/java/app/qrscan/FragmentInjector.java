package app.qrscan;

/**
 * HiltInjectedFragmentBase casts its generated component to this type to inject
 * SyviRiaUnlockFragment.
 */
public interface FragmentInjector {
    void inject(SyviRiaUnlockFragment syviRiaUnlockFragment);
}
