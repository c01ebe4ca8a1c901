/*
 * Sends one local notification end to end. send builds a client id and has NotificationScheduler
 * record the send and enqueue its backend job. SaveNotificationInformation then marks the template
 * as used, NotificationRepository keeps an UNREAD local copy, and NotificationHelper finally shows
 * the notification. The same client id links all these steps and is returned to the caller.
 */
package app.notification2

import app.di2.IdGenerator
import app.geofence.NotificationTemplate
import notification.NotificationUiDto
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceData
import javax.inject.Inject
import messaging.inject.NotificationHelper
import app.notification3.NotificationReadState
import notification.LocalNotificationDomainDto
import notification2.NotificationRepository

class SendNotification @Inject constructor(
    private val notificationManager: NotificationHelper,
    private val updateNotificationInformation: NotificationScheduler,
    private val saveNotificationInformation: SaveNotificationInformation,
    private val uuidProvider: IdGenerator,
    private val appDeviceData: AppDeviceData?,
    private val notificationRepository: NotificationRepository,
) {
    /**
     * If appDeviceData is null, joinToString writes "null" in its place, so the id reads
     * acid_null_ followed by the UUID.
     */
    suspend fun send(
        notificationData: NotificationUiDto,
        notificationTemplate: NotificationTemplate
    ): String {
        // Client id is "acid", the device id and a fresh UUID joined by underscores
        val notificationClientId: String =
            listOf("acid", appDeviceData?.id, uuidProvider.generate()).joinToString(separator = "_")
        // Bookkeeping and the local copy are written before the notification is displayed, so they
        // are already stored if displaying fails.
        updateNotificationInformation.schedule(notificationTemplate, notificationClientId)
        saveNotificationInformation.saveNotification(notificationTemplate, notificationClientId)
        // Kept under the client id until the backend's copy replaces it (fetchLocalNotifications).
        notificationRepository.saveAsLocalNotifications(listOf(LocalNotificationDomainDto(notificationClientId,
            notificationTemplate.id, notificationData.message, System.currentTimeMillis(), NotificationReadState.UNREAD,
            true, notificationTemplate.actionType, notificationTemplate.actionParam)))
        // notificationId is the client id, the same key used for the repository copy and the
        // worker input.
        notificationManager.sendNotificationParts(
            null,
            message = notificationData.message,
            topicId = notificationData.topicId,
            actionType = notificationTemplate.actionType?.name,
            actionParam = notificationTemplate.actionParam,
            playSound = notificationData.playSound,
            channelId = notificationData.channelId,
            notificationId = notificationClientId
        )
        // Callers get the client id so they can match it against the stored and displayed
        // notification.
        return notificationClientId
    }
}
