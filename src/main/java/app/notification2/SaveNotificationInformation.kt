/*
 * Does the bookkeeping after a local notification. saveNotification passes the template and client
 * id to NotificationSender, adds the template id to the stored set of used ids, and stores the day
 * of year and year read from the injected Calendar.
 */
package app.notification2

import android.icu.util.Calendar
import app.geofence.NotificationTemplate
import app.notification.NotificationSender
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class SaveNotificationInformation @Inject constructor(
    private val saveNotification: NotificationSender,
    private val keyValueStorage: PreferenceStore2,
    private val calendar: Calendar,
) {
    suspend fun saveNotification(template: NotificationTemplate, notificationClientId: String) {
        saveNotification.sendNotification(template, notificationClientId)
        addUsedTemplateId(template.id)
        storeNotificationDate()
    }

    private fun storeNotificationDate() {
        // Day of year repeats every year, so the year is stored beside it to fix the date.
        val currentYear = calendar.get(Calendar.YEAR)
        val currentDay = calendar.get(Calendar.DAY_OF_YEAR)

        keyValueStorage.put(PreferenceKey.LOCAL_NOTIFICATION_DAY, currentDay)
        keyValueStorage.put(PreferenceKey.LOCAL_NOTIFICATION_YEAR, currentYear)
    }

    private fun addUsedTemplateId(id: String) {
        // Set addition drops duplicates: a stored {"t1"} plus "t1" stays {"t1"}, and an absent set
        // starts empty.
        val usedIds = keyValueStorage.get(PreferenceKey.USED_NOTIFICATION_TEMPLATE_IDS, emptySet<String>())
        val updatedIds = usedIds + id
        keyValueStorage.put(PreferenceKey.USED_NOTIFICATION_TEMPLATE_IDS, updatedIds)
    }
}
