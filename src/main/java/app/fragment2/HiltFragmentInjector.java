/*
 * Declares the component method that injects a GlobalSearchFragment's dependencies.
 */
package app.fragment2;

public interface HiltFragmentInjector {
    void injectHiltFragment(GlobalSearchFragment fragment);
}
