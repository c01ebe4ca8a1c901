/*
 * Reads the stored opt-in consent flag from the preference store, treating a missing value as not
 * given.
 */
package consent

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class OptInConsentReader @Inject constructor(
    private val keyValueStorage: PreferenceStore2,
) {
    val isOptInConsentGiven: Boolean
        get() = keyValueStorage.get(PreferenceKey.OPT_IN_CONSENT_GIVEN, false)
}
