package app.notification

import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.notification3.NotificationReadState
import notification2.NotificationRepository
import javax.inject.Inject

/**
 * Marks the notification with the given id as read, locally and on the backend (a push tap).
 */
class MarkNotificationAsRead @Inject constructor(
    private val notificationRepository: NotificationRepository,
) : NotificationTemplateLoader {

    override suspend fun loadById(id: String): Result<ErrorDescriptor, Unit?> =
        notificationRepository.updateNotificationReadStatus(id, NotificationReadState.READ)
}
