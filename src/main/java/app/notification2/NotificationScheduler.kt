/*
 * Records each outgoing local notification in preferences and hands its creation to a background
 * job. schedule first stores the current time in milliseconds, then raises the stored per-day
 * counter, and only then enqueues a one-time WorkManager request for
 * CreateNotificationInstanceWorker. The request carries the template id, client id, text and an
 * ISO creation time. Both preference writes are made before enqueueing, so nothing the worker
 * later does can undo them.
 */
package app.notification2

import android.app.Application
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.di2.MillisSupplier
import app.geofence.NotificationTemplate
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.CreateNotificationInstanceWorker
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class NotificationScheduler @Inject constructor(
    private val keyValueStorage: PreferenceStore2,
    private val currentTimeProvider: MillisSupplier,
    private val application: Application,
    private val currentISOTime: () -> String
) {
    /**
     * The createdAt string comes from the injected currentISOTime function at call time, not from
     * the millisecond timestamp saved just before.
     */
    suspend fun schedule(notificationTemplate: NotificationTemplate, notificationClientId: String) {
        saveLastSentTimestamp()
        incrementDayQuantity()
        enqueueWorker(
            notificationTemplate.id,
            notificationClientId,
            notificationTemplate.text,
            currentISOTime()
        )
    }

    private fun enqueueWorker(
        templateId: String,
        notificationClientId: String,
        notificationText: String,
        createdAt: String
    ) {
        val workManager = WorkManager.getInstance(application)

        val data = Data.Builder()
            .putString("createInstanceTemplateIdKey", templateId)
            .putString("createInstanceNotificationClientIdKey", notificationClientId)
            .putString("createInstanceTemplateTextKey", notificationText)
            .putString("createInstanceTemplateCreatedAtKey", createdAt)
            .build()

        // With a CONNECTED constraint, WorkManager holds the request until a network is available,
        // so an offline send is deferred instead of run.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequest = OneTimeWorkRequest.Builder(CreateNotificationInstanceWorker::class.java)
            .setInputData(data)
            .setConstraints(constraints)
            .build()

        workManager.enqueue(workRequest)
    }

    private fun saveLastSentTimestamp() {
        val timestamp = currentTimeProvider()
        keyValueStorage.put(PreferenceKey.LAST_SENT_NOTIFICATION_TIMESTAMP, timestamp)
    }

    private fun incrementDayQuantity() {
        // A missing counter reads as 0, so the first call stores 1; a stored 4 becomes 5.
        val currentQuantity = keyValueStorage.get(PreferenceKey.LOCAL_NOTIFICATION_DAY_QUANTITY, 0)
        keyValueStorage.put(PreferenceKey.LOCAL_NOTIFICATION_DAY_QUANTITY, currentQuantity + 1)
    }
}
