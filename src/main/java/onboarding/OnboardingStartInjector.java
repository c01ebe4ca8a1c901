/*
 * Declares one method, injectOnboardingStartFragment, taking an OnboardingStartFragment.
 */
package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingStartFragment;

public interface OnboardingStartInjector {
    void injectOnboardingStartFragment(OnboardingStartFragment fragment);
}
