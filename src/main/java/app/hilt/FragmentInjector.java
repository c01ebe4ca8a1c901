/*
 * Declares the component method that injects a RequestsListFragment's dependencies.
 */
package app.hilt;

public interface FragmentInjector {
    void injectFragment(RequestsListFragment fragment);
}
