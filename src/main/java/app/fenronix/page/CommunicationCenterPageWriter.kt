/*
 * Stores the selected communication center tab under the preference key that
 * CommunicationCenterPageObserver reads.
 */
package app.fenronix.page

import app.communication.CommunicationCenterTab
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class CommunicationCenterPageWriter @Inject constructor(private val keyValueStorage: PreferenceStore2) {

    fun setLastActivePage(value: CommunicationCenterTab) {
        // The observer parses this string with valueOf, so the two match only while toString
        // returns the constant name.
        keyValueStorage.put(PreferenceKey.COMMUNICATION_CENTER_LAST_ACTIVE_PAGE, value.toString())
    }
}
