package app.ui;

/**
 * Entry point that injects one HallPlanFragment instance.
 */
public interface HallPlanFragmentInjector {
	void injectSolraRixFragment(HallPlanFragment instance);
}
