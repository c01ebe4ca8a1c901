package app.fenronix.page

import app.communication.CommunicationCenterTab
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class CommunicationCenterPageReader @Inject constructor(private val keyValueStorage: PreferenceStore2) {

    /**
     * Falls back to DASHBOARD when nothing is stored; a stored value that is not a tab name makes
     * valueOf throw.
     */
    fun getLastActivePage(): CommunicationCenterTab =
        CommunicationCenterTab.valueOf(
            keyValueStorage.get(PreferenceKey.COMMUNICATION_CENTER_LAST_ACTIVE_PAGE, CommunicationCenterTab.DASHBOARD.toString())
        )
}
