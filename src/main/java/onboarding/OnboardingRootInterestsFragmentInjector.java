package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingRootInterestsFragment;

/**
 * Member injection for OnboardingRootInterestsFragment, one of the fragment interfaces the generated component implements.
 */
public interface OnboardingRootInterestsFragmentInjector extends OnboardingRootInterestsInjector {
    void injectOnboardingRootInterestsFragment(OnboardingRootInterestsFragment onboardingRootInterestsFragment);
}
