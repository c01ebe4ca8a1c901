/*
 * Declares sending a notification template to one client id, reporting either success or an
 * ErrorDescriptor.
 */
package app.notification

import app.geofence.ErrorDescriptor
import app.geofence.NotificationTemplate
import app.geofence.Result

interface NotificationSender {

    suspend fun sendNotification(
        notificationTemplate: NotificationTemplate,
        notificationClientId: String
    ): Result<ErrorDescriptor, Unit>

}
