package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingStartFragment;

/**
 * Member injection for OnboardingStartFragment, one of the fragment interfaces the generated component implements.
 */
public interface OnboardingStartFragmentInjector extends OnboardingStartInjector {
    void injectOnboardingStartFragment(OnboardingStartFragment onboardingStartFragment);
}
