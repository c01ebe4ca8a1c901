/*
 * Declares the injection entry point for ImageFragment instances.
 */
package app.ui;

public interface ImageFragmentInjector {
	void injectImageFragment(ImageFragment instance);
}
