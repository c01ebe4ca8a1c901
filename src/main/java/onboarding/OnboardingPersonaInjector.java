/*
 * Declares one method, injectOnboardingPersonaFragment, taking an OnboardingPersonaFragment.
 */
package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingPersonaFragment;

public interface OnboardingPersonaInjector {
    void injectOnboardingPersonaFragment(OnboardingPersonaFragment fragment);
}
