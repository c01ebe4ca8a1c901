/*
 * Reads a stored boolean flag from PreferenceStore2 to tell whether notification test mode is on,
 * passing false as the fallback value.
 */
package app.geofence.notification3

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import javax.inject.Inject

/**
 * Checks if notification test mode is currently enabled.
 */
class NotificationTestMode @Inject constructor(
    private val keyValueStorage: PreferenceStore2
) {
    fun isNotificationTestModeEnabled(): Boolean {
        return keyValueStorage.get(PreferenceStore2.PreferenceKey.NOTIFICATION_TEST_MODE_ENABLED, false)
    }
}
