package app.notification

import app.geofence.ErrorDescriptor
import app.geofence.Result

interface NotificationStatusSource {

    /**
     * onlyFirstPage defaults to true, so a plain call fetches only the first page.
     */
    suspend fun fetchStatus(onlyFirstPage: Boolean = true): Result<ErrorDescriptor, Unit>

    /** Fetches every page now and waits for it, for callers that cannot suspend (not on the main thread). */
    fun runSync(): Result<ErrorDescriptor, Unit> = kotlinx.coroutines.runBlocking { fetchStatus(onlyFirstPage = false) }

}
