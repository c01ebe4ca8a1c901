/*
 * Injection entry point InjectableFragment reads from its own component and calls with itself.
 */
package app.debug.pages;

public interface FragmentComponentInjector {
  void injectFragment(DebugMenuBaseFragment debugMenuBaseFragment);
}
