/*
 * Schedules a delayed, network-bound background report for the fences a user has just entered.
 * Each call cancels any report still waiting on its delay. Only enter transitions lead to a new
 * request. After the configured delay, the request is added to a single named unique work chain.
 */
package geofence.presentation

import android.app.Application
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.di3.CoroutineLogging
import app.geofence.GeoFenceEvent
import app.geofence.GeoFenceTransition
import app.res.AppSettings
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.ReportConversionWorker
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Singleton
class ReportConversionWorkerHandler @Inject constructor(
    private val application: Application,
    private val appSettings: AppSettings,
) : CoroutineScope {
    private val scope = CoroutineLogging.createLoggingScope("conversion")

    /**
     * Delegates to the logging scope, so the launch calls below run in it.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    /**
     * The delayed scheduling still waiting, if any, which the next call cancels.
     */
    private var conversionJob: Job? = null

    fun handle(geoFencingData: GeoFenceEvent) {
        // Cancelled before the transition check, so even a non-enter event stops a pending report.
        // For example, leaving within the delay means nothing is enqueued.
        conversionJob?.cancel()

        // Despite its name, this is true for every transition except ENTER, and those return
        // early.
        val triggeredGeoFence = geoFencingData.geoFenceTransition != GeoFenceTransition.ENTER
        if (triggeredGeoFence) {
            return
        }

        // For example, entering fences with ids a and b stores the array a, b under the worker's
        // input key.
        val geoFenceIds = geoFencingData.triggeredGeoFences.map { geoFence ->
            geoFence.id
        }.toTypedArray<String?>()


        val workManager = WorkManager.getInstance(application)
        val data = Data.Builder()
            .putStringArray(
                "reportConversionGeofenceIdsKey",
                geoFenceIds,
            ).build()

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        conversionJob = launch {
            val delay = appSettings.reminderDelayMillis

            // Cancelling the job during this wait drops the request before it is enqueued.
            delay(delay)
            val request = OneTimeWorkRequest.Builder(ReportConversionWorker::class.java)
                .setInputData(data)
                .setConstraints(constraints)
                .build()

            // With APPEND_OR_REPLACE, a request is appended behind unfinished work of this name,
            // or starts a new chain if the earlier work failed or was cancelled.
            workManager.beginUniqueWork(
                "ReportConversion", ExistingWorkPolicy.APPEND_OR_REPLACE, request
            ).enqueue()
        }
    }
}
