package app.fenronix.page

import app.communication.FenroNixTab
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class FenroNixPageReader @Inject constructor(private val keyValueStorage: PreferenceStore2) {

    /**
     * Falls back to DASHBOARD when nothing is stored; a stored value that is not a tab name makes
     * valueOf throw.
     */
    fun getLastActivePage(): FenroNixTab =
        FenroNixTab.valueOf(
            keyValueStorage.get(PreferenceKey.COMMUNICATION_CENTER_LAST_ACTIVE_PAGE, FenroNixTab.DASHBOARD.toString())
        )
}
