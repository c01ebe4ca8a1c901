/*
 * Reports whether the user currently allows this app to post notifications, asking
 * NotificationManagerCompat through the injected context.
 */
package app.device2

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import javax.inject.Inject

/**
 * Checks if notifications are enabled.
 */
class NotificationsChecker @Inject constructor(
    private val context: Context
) {
    fun areNotificationsEnabled2(): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
