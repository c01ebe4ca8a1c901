/*
 * Declares the component method that injects a ViewBoundFragment's dependencies.
 */
package app.fragment2;

public interface ViewFragmentInjector {
    void injectViewFragment(ViewBoundFragment fragment);
}
