/*
 * Decides whether an inbound geofence notification may go out by running a test-mode check, a
 * daily-count check and a minimum-interval check in that order, stopping at the first that
 * decides. The two limit checks read their counters from PreferenceStore2. When one of them
 * blocks, it writes an InboundNotification entry with the reason to StateMachineLogService. Both
 * blocking cases return the same UnknownError, so only the saved log entry tells them apart.
 */
package app.notifications3

import android.icu.util.Calendar
import app.di2.MillisSupplier
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.notification.GeofenceNotification
import app.geofence.notification3.NotificationTestMode
import app.geofence.success
import app.res.AppSettings
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import geofencing.log.StateMachineLogService
import java.util.Date
import javax.inject.Inject

internal class CoreInboundFilterChain @Inject constructor(
    private val appSettings: AppSettings,
    private val keyValueStorage: PreferenceStore2,
    private val isGeofencingTestModeEnabled: NotificationTestMode,
    private val calendar: Calendar,
    private val stateMachineLogService: StateMachineLogService,
    private val currentTimeProvider: MillisSupplier,
) : ChainedOutboundCheck {

    // Build a human-readable reason for why a notification was blocked by the stop-duration rule.
    private fun buildStopDurationMessage(lastNotificationTimestamp: Date, notiFilterStopDur: Long): String {
        // Elapsed time here uses the system clock via Date(). Both values are cut to whole seconds
        // by integer division, so 90,500 ms shows as 90s.
        val currentDate = Date()
        return """
            |Min interval between notifications not reached.
            | • Time since last
            |   notification: ${(currentDate.time - lastNotificationTimestamp.time) / 1000}s 
            | • Min interval: ${notiFilterStopDur / 1000}s
        """.trimMargin()
    }

    /**
     * Returns true while the last sent notification is no older than reminderIntervalMillis, which
     * means true is the case where the notification is held back.
     */
    private suspend fun isNotificationFilterStopDurationReached(): Boolean {
        // A missing timestamp reads as 0, so the elapsed time equals the current epoch millis and
        // the check passes for any realistic interval.
        val lastNotificationTimestamp = keyValueStorage.get(
            PreferenceStore2.PreferenceKey.LAST_SENT_NOTIFICATION_TIMESTAMP, 0L
        )
        val currentTimeStamp = currentTimeProvider()
        val notiFilterStopDur = appSettings.reminderIntervalMillis
        // Example: last sent at 1,000,000, now 1,030,000, interval 60,000 gives 30,000 ≤ 60,000,
        // so the result is true and the notification is blocked. The comparison is inclusive, so
        // exactly 60,000 elapsed still blocks.
        val isStopDurationReached = currentTimeStamp - lastNotificationTimestamp <= notiFilterStopDur

        if (isStopDurationReached) {
            val notificationLog = GeofenceNotification.InboundNotification(
                message = buildStopDurationMessage(
                    lastNotificationTimestamp = Date(lastNotificationTimestamp),
                    notiFilterStopDur = notiFilterStopDur,
                ),
                date = Date(currentTimeProvider()),
            )
            stateMachineLogService.saveLogEntry(notificationLog)
        }

        return isStopDurationReached
    }

    // Check if notification limit per day reached
    private suspend fun isNotificationLimitReachedPerDay(): Boolean {
        // Year and day come from the injected Calendar as it is set. They are compared as a pair,
        // so the same day-of-year in another year counts as a new day.
        val currYear = calendar.get(Calendar.YEAR)
        val currDay = calendar.get(Calendar.DAY_OF_YEAR)

        // Missing year and day default to -1, which never matches a real calendar value, so a
        // first run is never limited.
        val lastSentNotificationYear = keyValueStorage.get(
            PreferenceStore2.PreferenceKey.LOCAL_NOTIFICATION_YEAR, -1,
        )
        val lastSavedNotificationDay = keyValueStorage.get(
            PreferenceStore2.PreferenceKey.LOCAL_NOTIFICATION_DAY, -1,
        )
        val lastNotificationQuantity = keyValueStorage.get(
            PreferenceStore2.PreferenceKey.LOCAL_NOTIFICATION_DAY_QUANTITY, 0,
        )

        // Resets the stored count when the day changes. The local lastNotificationQuantity still
        // holds the old value, but the same-day condition below keeps that value from counting.
        if (lastSavedNotificationDay != currDay || lastSentNotificationYear != currYear) {
            keyValueStorage.put(PreferenceStore2.PreferenceKey.LOCAL_NOTIFICATION_DAY_QUANTITY, 0)
        }

        // daysAhead serves as the per-day cap. Example: limit 3, stored day and year equal to
        // today, count 3 gives 3 ≥ 3, so it blocks; count 2 is allowed. This method only reads and
        // resets the count and never increments it.
        val notiFilterQuantityLimit = appSettings.daysAhead
        val isLimitReached = (
            currDay == lastSavedNotificationDay &&
                currYear == lastSentNotificationYear &&
                lastNotificationQuantity >= notiFilterQuantityLimit
            )

        if (isLimitReached) {
            val notificationLog = GeofenceNotification.InboundNotification(
                message =
                """
                |Daily limit reached.
                | • Daily limit: $notiFilterQuantityLimit
                | • Count today: $lastNotificationQuantity
                """.trimMargin(),
                date = Date(currentTimeProvider()),
            )
            stateMachineLogService.saveLogEntry(notificationLog)
        }

        return isLimitReached
    }

    override suspend fun runOutboundCheck(): Result<ErrorDescriptor, Unit> {
        return when {
            // With test mode on, both limit checks and their logging are skipped. A daily-limit
            // hit means the interval check never runs, so each call writes at most one log entry.
            isGeofencingTestModeEnabled.isNotificationTestModeEnabled() -> success(Unit)
            isNotificationLimitReachedPerDay() -> failure(ErrorDescriptor.UnknownError)
            isNotificationFilterStopDurationReached() -> failure(ErrorDescriptor.UnknownError)
            else -> success(Unit)
        }
    }
}
