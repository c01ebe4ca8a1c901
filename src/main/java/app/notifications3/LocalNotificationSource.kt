/*
 * Loads the locally stored notification templates by passing the repository's fetchTopics result,
 * either the template list or an ErrorDescriptor, straight through to callers.
 */
package app.notifications3

import app.geofence.ErrorDescriptor
import app.geofence.NotificationTemplate
import app.geofence.Result
import app.geofence.notification2.NotificationTemplateRepository
import javax.inject.Inject

class LocalNotificationSource @Inject constructor(
    private val localNotificationRepository: NotificationTemplateRepository,
) {

    suspend fun loadNotifications(): Result<ErrorDescriptor, List<NotificationTemplate>> =
        localNotificationRepository.fetchTopics()
}
