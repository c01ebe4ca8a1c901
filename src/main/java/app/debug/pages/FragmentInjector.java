/*
 * Injection entry point that InjectableListFragment calls with itself, cast to
 * DebugMenuGeneralFragment.
 */
package app.debug.pages;

public interface FragmentInjector {
  void inject(DebugMenuGeneralFragment debugMenuGeneralFragment);
}
