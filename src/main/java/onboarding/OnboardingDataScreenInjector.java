/*
 * Declares one method, injectOnboardingDataScreenFragment, taking an OnboardingDataScreenFragment.
 */
package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingDataScreenFragment;

public interface OnboardingDataScreenInjector {
    void injectOnboardingDataScreenFragment(OnboardingDataScreenFragment fragment);
}
