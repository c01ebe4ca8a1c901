/*
 * Declares the one injection entry point for StartPageFragment, which HiltFragment.injectOnce
 * calls.
 */
package app.ui2;

public interface ComponentInjector {
	void inject(StartPageFragment fragment);
}
