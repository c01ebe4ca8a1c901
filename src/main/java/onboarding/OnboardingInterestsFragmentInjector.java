package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingInterestsFragment;

/**
 * Member injection for OnboardingInterestsFragment, one of the fragment interfaces the generated component implements.
 */
public interface OnboardingInterestsFragmentInjector extends OnboardingInterestsInjector {
    void injectOnboardingInterestsFragment(OnboardingInterestsFragment onboardingInterestsFragment);
}
