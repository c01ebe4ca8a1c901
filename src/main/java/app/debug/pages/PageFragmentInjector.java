/*
 * Injection entry point that InjectableDebugPageFragment calls with itself, cast to
 * DebugTestModeFragment.
 */
package app.debug.pages;

public interface PageFragmentInjector {
  void injectPage(DebugTestModeFragment debugTestModeFragment);
}
