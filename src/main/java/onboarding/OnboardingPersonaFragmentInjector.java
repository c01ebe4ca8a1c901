package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingPersonaFragment;

/**
 * Member injection for OnboardingPersonaFragment, one of the fragment interfaces the generated component implements.
 */
public interface OnboardingPersonaFragmentInjector extends OnboardingPersonaInjector {
    void injectOnboardingPersonaFragment(OnboardingPersonaFragment onboardingPersonaFragment);
}
