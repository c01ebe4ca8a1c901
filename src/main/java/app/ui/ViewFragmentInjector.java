/*
 * Declares the injection entry point for ViewFragment2 instances.
 */
package app.ui;

public interface ViewFragmentInjector {
	void injectViewFragment2(ViewFragment2 instance);
}
