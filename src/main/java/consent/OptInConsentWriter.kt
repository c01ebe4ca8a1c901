/*
 * Stores the opt-in consent decision under the same preference key the reader uses, overwriting
 * any earlier value.
 */
package consent

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class OptInConsentWriter @Inject constructor(
    private val keyValueStorage: PreferenceStore2,
) {
    fun setOptInConsentGiven(consentGiven: Boolean) {
        keyValueStorage.put(PreferenceKey.OPT_IN_CONSENT_GIVEN, consentGiven)
    }
}
