package app.ui;

import app.support.Casts;

/**
 * The Hilt base of HallPlanFragment: a WebPageFragment whose first attach injects the info page's
 * own fields through HallPlanFragmentInjector.
 */
public abstract class HiltWebPageBase extends WebPageFragment {

	private boolean injected = false;

	@Override
	protected void injectOnce() {
		// Both onAttach overloads call this; the flag keeps injection to a single run.
		if (!injected) {
			injected = true;
			((HallPlanFragmentInjector) generatedComponent()).injectHallPlanFragment((HallPlanFragment) Casts.cast(this));
		}
	}
}
