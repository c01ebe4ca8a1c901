/*
 * Concrete application fixing the branding choices: isEnabled() returns false, the dashboard class
 * is BrandingDashboardActivity_, supported languages come from SupportedLocales, and English
 * ("en") is the default.
 */
package de.elmenex.abenteuerallrad;

import de.elmenex.messeapp.core.legacy.activities.DashboardActivity;

import java.util.Collection;

public class BrandingApplication extends BrandingApplicationBase {

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public Class<? extends DashboardActivity> getDashboardActivityClass() {
        return BrandingDashboardActivity_.class;
    }

    @Override
    public Collection<String> getSupportedLanguages() {
        return SupportedLocales.LOCALES;
    }

    @Override
    public String getDefaultLanguage() {
        return "en";
    }
}
