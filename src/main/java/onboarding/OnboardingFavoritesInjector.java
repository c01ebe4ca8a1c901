/*
 * Declares one method, injectOnboardingOrganizationFavoritesFragment, that receives an
 * OnboardingOrganizationFavoritesFragment.
 */
package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingOrganizationFavoritesFragment;

public interface OnboardingFavoritesInjector {
    void injectOnboardingOrganizationFavoritesFragment(OnboardingOrganizationFavoritesFragment fragment);
}
