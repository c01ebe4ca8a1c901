/*
 * HiltWebPageBase casts its generated component to this type to inject HallPlanFragment.
 */
package app.ui;

public interface HallPlanFragmentInjector {
	void injectHallPlanFragment(HallPlanFragment instance);
}
