/*
 * Sets the daily notification count and the last-sent timestamp back to zero and empties the
 * stored set of used template ids.
 */
package app.geofence.notification3

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject

class NotificationStateResetter @Inject constructor(
    private val keyValueStorage: PreferenceStore2,
    private val clearTemplateUsage: UsedNotificationTemplateStore,
) {
    fun resetNotificationState() {
        keyValueStorage.put(PreferenceKey.LOCAL_NOTIFICATION_DAY_QUANTITY, 0)
        keyValueStorage.put(PreferenceKey.LAST_SENT_NOTIFICATION_TIMESTAMP, 0L)
        // With no argument, templateIds is null, so the used-id set is cleared rather than added
        // to.
        clearTemplateUsage.updateUsedTemplateIds()
    }
}
