/*
 * Builds a NotificationUiDto from a geofence template, combining its text with the current topic
 * id and a fixed channel id.
 */
package notificationchannel

import app.geofence.NotificationTemplate
import app.res.TopicManager
import notification.NotificationUiDto

import javax.inject.Inject

class NotificationChannelFactory @Inject constructor(
    private val topicManager: TopicManager
) {
    fun createChannel(origin: NotificationTemplate) = NotificationUiDto(
        topicId = topicManager.getOrSelectTopic().getId()!!,
        message = origin.text,
        channelId = "DefaultAppNotificationChannel"
    )
}
