package consent

import app.res.AppSettings
import javax.inject.Inject

/**
 * Tells whether the opt-in consent still has to be asked for: [AppSettings.isOptInConsentRequired] is set
 * and no opt-in consent has been given yet.
 */
class ConsentGate @Inject constructor(
    private val settings: AppSettings,
    private val readOptInConsentGiven: OptInConsentReader,
) {
    /**
     * Short-circuits, so the stored consent is read only while the consent is required.
     */
    fun needsOptInConsent(): Boolean = settings.isOptInConsentRequired() && !readOptInConsentGiven.isOptInConsentGiven
}
