package consent

import app.res.AppSettings
import javax.inject.Inject

/**
 * Tells whether the opt-in consent still has to be asked for: [AppSettings.isShowMap] is set
 * and no opt-in consent has been given yet.
 */
class ConsentGate @Inject constructor(
    private val settings: AppSettings,
    private val readOptInConsentGiven: OptInConsentReader,
) {
    /**
     * Short-circuits, so the stored consent is read only while isShowMap is set.
     */
    fun needsOptInConsent(): Boolean = settings.isShowMap && !readOptInConsentGiven.isOptInConsentGiven
}
