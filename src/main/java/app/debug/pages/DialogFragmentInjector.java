/*
 * Injection entry point that InjectableDialogFragment calls with itself, cast to
 * DebugPagesFragment.
 */
package app.debug.pages;

public interface DialogFragmentInjector {
  void injectDialogFragment(DebugPagesFragment debugPagesFragment);
}
