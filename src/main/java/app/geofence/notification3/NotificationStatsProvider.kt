/*
 * Reads the notification counters, timestamps and used template ids from PreferenceStore2,
 * together with two app settings, and turns them into a UIInboundParams for debug display.
 */
package app.geofence.notification3

import app.res.AppSettings
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import localnotification.debug.UIInboundParams

/**
 * Provides formatted debug statistics about local notification state.
 */
class NotificationStatsProvider @Inject constructor(
    private val appSettings: AppSettings,
    private val keyValueStorage: PreferenceStore2,
) {

    fun getNotificationSummary(): UIInboundParams {
        val db = keyValueStorage

        val lastSent = db.get(PreferenceKey.LAST_SENT_NOTIFICATION_TIMESTAMP, 0L)
        val updatedAt = db.get(
            PreferenceKey.LATEST_NOTIFICATION_TEMPLATE_UPDATED_AT,
            ""
        )

        val countToday = db.get(
            PreferenceKey.LOCAL_NOTIFICATION_DAY_QUANTITY,
            0
        )

        val usedIds = db.get(
            PreferenceKey.USED_NOTIFICATION_TEMPLATE_IDS, emptySet<String>()
        )

        // A blank updated-at value is shown as "–", used ids are sorted for a stable order, and
        // interval converts milliseconds to whole seconds, for example 300000 to 300.
        return UIInboundParams(
            lastSentTimestamp = formatTimestamp(lastSent),
            latestUpdatedAtTime = updatedAt.ifBlank { "–" },
            count = countToday,
            limit = appSettings.daysAhead,
            interval = (appSettings.reminderIntervalMillis / 1000).toInt(),
            usedTemplateIds = usedIds.toList().sorted()
        )
    }

    /**
     * Formats in UTC with a fixed pattern, so the shown time does not follow the device time zone;
     * the default of 0 is formatted like any other value.
     */
    private fun formatTimestamp(timestamp: Long): String =
        SimpleDateFormat("HH:mm, dd.MM.yyyy", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(timestamp)
}
