/*
 * Queues one run of ManageAppDeviceWorker through WorkManager that waits for a network connection;
 * each schedule() call replaces any earlier unfinished run.
 */
package app.device

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.backend.ManageAppDeviceWorker
import javax.inject.Inject

class AppDeviceScheduler @Inject constructor(
    private val contextProvider: ActivityTracker
) {
    fun schedule() {
        enqueueDeviceWork()
    }

    private fun enqueueDeviceWork() {
        val workManager = WorkManager.getInstance(contextProvider.getContext())
        // CONNECTED accepts any working network, metered or not.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val request = OneTimeWorkRequest.Builder(ManageAppDeviceWorker::class.java)
            .setConstraints(constraints)
            .build()
        // REPLACE cancels unfinished work under this unique name before enqueueing, so repeated
        // calls leave at most one run.
        workManager.enqueueUniqueWork(MANAGE_APP_DEVICE, ExistingWorkPolicy.REPLACE, request)
    }

    companion object {
        private const val MANAGE_APP_DEVICE = "ManageAppDevice"
    }
}
