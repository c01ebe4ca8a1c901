/*
 * Declares the injection entry point for FavoritesTabbedFragment instances.
 */
package app.ui;

public interface ListFragmentInjector {
	void injectFavoritesTabbedFragment(FavoritesTabbedFragment instance);
}
