/*
 * Background job that runs the conversion report on an injected dispatcher, passing the geofence
 * ids from its input as a list. Unlike the other workers here, a failed report ends the work with
 * no retry.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import conversion2.ReportPotentialConversions
import app.res.AppHolder
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Reports potential conversions for the geofence ids given in the input.
 */
class ReportConversionWorker(context: Context, val params: WorkerParameters) : CoroutineWorker(context, params) {

    @Inject
    lateinit var reportPotentialConversions: ReportPotentialConversions

    @Inject
    lateinit var dispatcher: CoroutineDispatcher

    init {
        AppHolder.service.inject(this)
    }

    /**
     * withContext switches to the injected dispatcher, and the labelled returns leave this block,
     * whose value becomes the result of doWork.
     */
    override suspend fun doWork(): Result = withContext(dispatcher) {
        // A missing id array fails the work, but an empty array is still passed on and reported.
        val geofenceIds = params.inputData.getStringArray("reportConversionGeofenceIdsKey") ?: return@withContext Result.failure()

        return@withContext when (reportPotentialConversions.reportPotentialConversions(geofenceIds.toList())) {
            is app.geofence.Result.Success -> Result.success()
            is app.geofence.Result.Failure -> Result.failure()
        }
    }
}
