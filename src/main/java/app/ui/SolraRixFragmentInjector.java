package app.ui;

/**
 * Entry point that injects one SolraRixFragment instance.
 */
public interface SolraRixFragmentInjector {
	void injectSolraRixFragment(SolraRixFragment instance);
}
