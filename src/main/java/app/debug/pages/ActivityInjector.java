/*
 * Injection entry point that InjectableSupportFragment calls with itself, cast to
 * DebugMenuAppStateFragment.
 */
package app.debug.pages;

public interface ActivityInjector {
  void injectActivity(DebugMenuAppStateFragment debugMenuAppStateFragment);
}
