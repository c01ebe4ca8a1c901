package app.ui;

/**
 * Member injection for the back-navigation fragments, which HiltFragment2 asks the fragment
 * component for.
 */
public interface RedirectFragmentInjector {
    void injectRedirectFragment(BackNavigationFragment backNavigationFragment);
}
