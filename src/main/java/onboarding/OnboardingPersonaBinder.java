/*
 * Static helper that hands an AppSettings instance to an OnboardingPersonaFragment by assigning
 * its settings field directly.
 */
package onboarding;

import de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingPersonaFragment;

import app.res.AppSettings;

public final class OnboardingPersonaBinder {

    public static void bindPresenter(OnboardingPersonaFragment fragment, AppSettings appSettings) {
        fragment.settings = appSettings;
    }
}
