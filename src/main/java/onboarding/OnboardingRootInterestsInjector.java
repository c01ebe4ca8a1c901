/*
 * Declares one method, injectOnboardingRootInterestsFragment, that takes an
 * OnboardingRootInterestsFragment.
 */
package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingRootInterestsFragment;

public interface OnboardingRootInterestsInjector {

    void injectOnboardingRootInterestsFragment(OnboardingRootInterestsFragment fragment);
}
