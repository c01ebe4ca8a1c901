/*
 * Schedules or cancels background new-data checks through WorkManager, based on the settings and
 * the current topic. When enabled and the topic is not emergency supply, it enqueues an hourly
 * unique periodic check and a unique one-time check, each needing a connected network.
 */
package app.res

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import de.elmenex.messeapp.core.legacy.worker.NewDataCheckWorker
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class NewDataCheckScheduler @Inject constructor() : Action {

    override operator fun invoke() {
        val workManager = WorkManager.getInstance()
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val component = AppHolder.service
        // Without a current topic the method returns before enqueuing or cancelling anything.
        val topic = component.topicManager.currentTopic ?: return

        if (component.settings.isPeriodicNewDataCheckEnabled && !topic.isEmergencySupply) {
            val periodicNewDataCheckRequest: PeriodicWorkRequest = PeriodicWorkRequest.Builder(NewDataCheckWorker::class.java, 1, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build()
            // KEEP leaves an already enqueued periodic check in place, so repeated calls do not
            // restart its hourly schedule.
            workManager.enqueueUniquePeriodicWork("PeriodicNewDataChecker", ExistingPeriodicWorkPolicy.KEEP, periodicNewDataCheckRequest)
        } else {
            workManager.cancelUniqueWork("PeriodicNewDataChecker")
        }

        if (component.settings.isOneTimeNewDataCheckEnabled && !topic.isEmergencySupply) {
            val oneTimeNewDataCheckRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(NewDataCheckWorker::class.java)
                .setConstraints(constraints)
                .build()
            // REPLACE swaps any pending one-time check for this new one; unlike the periodic
            // check, nothing is cancelled when the one-time check is disabled.
            workManager.beginUniqueWork("NewDataChecker", ExistingWorkPolicy.REPLACE, oneTimeNewDataCheckRequest).enqueue()
        }
    }
}
