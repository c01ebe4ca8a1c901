/*
 * Marks one connection as viewed on the backend and keeps the stored set of pending viewed IDs in
 * step. The ID is removed from that set on success and added on an HTTP error or exception, so
 * ExecutePendingViewedAction can resend it later.
 */
package app.backend

import android.util.Log
import de.elmenex.messeapp.core.legacy.tools.AppUtils

private class SetConnectionViewedAction(
    private val targetId: String,
    private val callback: ((Boolean) -> Unit)?,
) {
    @Suppress("TooGenericExceptionCaught")
    suspend fun run() {
        val message = "set connection viewed failed: $targetId"
        var success = false
        // The stored set is copied because the set returned by SharedPreferences must not be
        // modified; a missing key gives an empty set.
        val set = HashSet(AppUtils.getPreferences().getStringSet(BackendHelper.pendingViewedProfileIdsKey(), emptySet()))
        try {
            val response = BackendHelper.apiService.setConnectionViewed2(targetId)
            if (response.isSuccessful) {
                set.remove(targetId)
                Log.d("BackendHelper", "set connection viewed: $targetId")
                success = true
            } else {
                set.add(targetId)
                Log.e("BackendHelper", "$message: HTTP ${response.code()}\n${response.errorBody()?.string()}")
            }
        } catch (e: Exception) {
            set.add(targetId)
            Log.e("BackendHelper", message, e)
        } finally {
            // The updated set is written and the callback runs on every path through the try, so
            // the callback receives false for any error.
            AppUtils.getPreferences().edit().putStringSet(BackendHelper.pendingViewedProfileIdsKey(), set).apply()
            callback?.invoke(success)
        }
    }
}
