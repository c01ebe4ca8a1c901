/*
 * Background job that refreshes notification templates through an injected use case, finishing on
 * success and asking for a retry on failure.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.res.AppHolder
import app.notifications3.UpdateNotificationTemplates
import javax.inject.Inject

class GeoFenceConfigWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    @Inject
    lateinit var updateNotificationTemplates: UpdateNotificationTemplates

    init {
        // Must run before doWork, which reads the lateinit field.
        AppHolder.service.inject(this)
    }

    override suspend fun doWork(): Result {
        // The when has no else branch, so adding a new result subtype would stop this from
        // compiling.
        return when (updateNotificationTemplates()) {
            is app.geofence.Result.Success -> Result.success()
            is app.geofence.Result.Failure -> Result.retry()
        }
    }
}
