/*
 * Declares the injection entry point for FragmentTarget3 instances.
 */
package app.ui;

public interface FragmentInjector3 {
	void injectFragmentTarget3(FragmentTarget3 instance);
}
