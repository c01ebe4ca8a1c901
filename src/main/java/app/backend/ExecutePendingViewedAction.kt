/*
 * Retries the viewed-profile IDs that SetConnectionViewedAction stored in preferences after failed
 * calls, removing the stored set only when the batch send succeeds.
 */
package app.backend

import de.elmenex.messeapp.core.legacy.tools.AppUtils

private class ExecutePendingViewedAction {
    suspend fun run() {
        val pendingProfiles = AppUtils.getPreferences()
            .getStringSet(BackendHelper.pendingViewedProfileIdsKey(), null)
            ?.takeIf { it.isNotEmpty() } ?: return
        if (BackendHelper.sendViewedProfileIds(pendingProfiles)) {
            AppUtils.getPreferences().edit().remove(BackendHelper.pendingViewedProfileIdsKey()).apply()
        }
    }
}
