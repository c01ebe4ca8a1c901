/*
 * Member-injection helpers that store an opt-in consent reader or writer into the matching field
 * of an OptInScreenFragment.
 */
package app.optin;

import consent.OptInConsentReader;
import consent.OptInConsentWriter;
import de.elmenex.messeapp.core.legacy.ui.garteto.OptInScreenFragment;

public final class OptInScreenBinder {
    public static void bindPresenter(OptInScreenFragment instance, final OptInConsentReader reader) {
        instance.readOptInConsentGiven = reader;
    }

    public static void bindNavigator(OptInScreenFragment instance, final OptInConsentWriter writer) {
        instance.writeOptInConsentGiven = writer;
    }
}
