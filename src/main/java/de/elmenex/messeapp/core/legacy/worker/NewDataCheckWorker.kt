/*
 * Decides whether the user should hear about new downloadable data, and how: it gives up inside a
 * configured waiting period, during a pending migration or while opt-in consent is missing, then
 * asks the update controller how many bytes are pending. When the app is in the background or
 * resume dialogs are turned off, it posts one notification per data checksum. Otherwise it shows a
 * yes/no dialog. Dependencies are injected from the constructor via init, preferences hold the
 * last answer time and last notified checksum, and a lock on the companion object keeps runs from
 * overlapping.
 */
package de.elmenex.messeapp.core.legacy.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.res.AppHolder
import app.res.StringIds
import app.runtime.DynamicConfigProvider
import app.state.AppStatus
import app.update.UpdateController
import consent.ConsentGate
import de.elmenex.messeapp.core.legacy.activities.DialogActivity
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import messaging.inject.NotificationHelper
import javax.inject.Inject

/**
 * Checks for new data
 */
class NewDataCheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    @Inject
    lateinit var configProvider: DynamicConfigProvider

    @Inject
    lateinit var updateManager: UpdateController

    @Inject
    lateinit var notificationManager: NotificationHelper

    @Inject
    lateinit var optInConsentMissing: ConsentGate

    @Inject
    lateinit var appState: AppStatus

    private val checkConfig get() = configProvider.getDynamicConfig()

    override fun doWork(): Result {
        // Locking on the single companion object means overlapping worker instances run this block
        // one after another, which keeps the preference reads and writes consistent.
        synchronized(Companion) {
            val lastCheck = AppUtils.getPreferences().getLong("newDataCheckDelayTime", 0)
            val delay = System.currentTimeMillis() - lastCheck

            // Minutes become milliseconds here, so 30 minutes gives 1,800,000 ms. With no stored
            // time, lastCheck is 0, so the difference is huge and the check passes.
            if (delay < checkConfig.newDataCheckDelayMinutes * 60000) {
                return Result.success()
            }

            if (updateManager.isMigrationNeeded || optInConsentMissing.needsOptInConsent()) {
                return Result.success()
            }

            // A result with zero or negative bytes ends the run as success, with no notice.
            val update = updateManager.calculateDownloadInfo().takeIf {
                it.bytesToLoad > 0
            } ?: return Result.success()

            val msgPattern = AppUtils.resString2(StringIds.newDataMessage)
            val message = msgPattern.format(formatBytes(update.bytesToLoad))

            if (appState.isAppInBackground || AppUtils.getPreferences().getBoolean("noDialogsOnResume", false)) {
                // Update available (via notification)
                if (AppUtils.getPreferences().getString("newDataChecksum", "") == update.checksum) {
                    return Result.success()
                }

                val notificationData = mutableMapOf<String, String>()
                notificationData["message"] = message
                if (!updateManager.isUpdating) {
                    notificationManager.sendNotificationWithId(notificationData, NOTIFICATION_ID, "DefaultAppNotificationChannel")
                }
                // The checksum is stored even when an update was running and no notification was
                // sent.
                AppUtils.getPreferences().edit().putString("newDataChecksum", update.checksum).apply()
            } else {
                // Update available (dialog)
                if (!updateManager.isUpdating && !DialogActivity.isVisible && !appState.isAppInBackground) {
                    showUpdateDialog(message)
                }
            }
            return Result.success()
        }
    }

    private fun formatBytes(bytes: Long): String {
        // Sizes under 1000 bytes show as "< 1 KB", so 512 bytes gives "< 1 KB".
        if (bytes < 1000) {
            return "< 1 KB"
        }

        return AppUtils.formatFileSize(bytes)
    }

    private fun showUpdateDialog(message: String) {
        DialogActivity.DialogBuilder()
            .setHasYesNoOption(true)
            .setTitleRes(StringIds.newDataTitle)
            .setMessage(message)
            .setYesOptionTextRes(StringIds.yesOptionText)
            .setNoOptionTextRes(StringIds.noOptionText)
            .setButtonListener {
                onDialogButton(this, it)
            }
            .show()
    }


    companion object {
        private const val NOTIFICATION_ID = 1

        /**
         * The time is written only here, when a dialog button is pressed, so only an answered
         * dialog restarts the waiting period checked in doWork. A positive answer also starts the
         * full update.
         */
        private fun onDialogButton(worker: NewDataCheckWorker, button: DialogActivity.ButtonResult) {
            // Save timestamp from last dialog
            AppUtils.getPreferences().edit().putLong("newDataCheckDelayTime", System.currentTimeMillis()).apply()

            if (button == DialogActivity.ButtonResult.POSITIVE) {
                worker.updateManager.startFullUpdateService()
            }
        }
    }

    init {
        // Injection runs during construction, so every lateinit field is set before WorkManager
        // calls doWork.
        AppHolder.service.injectNewDataCheckWorker(this)
    }
}
