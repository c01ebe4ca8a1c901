/*
 * Declares one method, injectOnboardingInterestsFragment, taking an OnboardingInterestsFragment.
 */
package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingInterestsFragment;

public interface OnboardingInterestsInjector {
    void injectOnboardingInterestsFragment(OnboardingInterestsFragment fragment);
}
