/*
 * Records a notification template's usage with the template repository, adding the current topic,
 * device and profile to the record. The interface override supplies the template's id and text and
 * a current time string, then delegates to the four-argument overload.
 */
package notification3

import app.backend.MatchRepository
import app.backend.UserProfileRepository
import app.extensions.intOrZero
import app.geofence.ErrorDescriptor
import app.geofence.NotificationTemplateUsageData
import app.geofence.Result
import app.geofence.notification2.NotificationTemplateRepository
import app.res.TopicManager
import javax.inject.Inject

class NotificationSender @Inject constructor(
    private val localNotificationRepository: NotificationTemplateRepository,
    private val topicManager: TopicManager,
    private val userProfileHelper: UserProfileRepository,
    private val backendCommunicator: MatchRepository
) : app.notification.NotificationSender {

    /** Reports the use of [notificationTemplate] (its id and text) with the current time. */
    override suspend fun sendNotification(
        notificationTemplate: app.geofence.NotificationTemplate,
        notificationClientId: String
    ): Result<ErrorDescriptor, Unit> = sendNotification(
        notificationTemplate.id, notificationClientId, notificationTemplate.text,
        app.di2.TimeProvider.timeTextSupplier().invoke()
    )

    /**
     * The data is gathered from the three sources fresh on every call, so it reflects their state
     * at send time.
     */
    suspend fun sendNotification(
        templateId: String,
        notificationClientId: String,
        notificationText: String,
        createdAt: String
    ): Result<ErrorDescriptor, Unit> {
        // The topic id is asserted with !! at the tracking call below, so it must be non-null or
        // that call throws.
        val topicId = topicManager.getOrSelectTopic().id
        // toIntOrNull yields null when the device data or its id is missing or the id is not
        // numeric, and that null is passed to intOrZero.
        val deviceId = backendCommunicator.appDeviceData?.id?.toIntOrNull().intOrZero()
        // This stays null when no profile is available and is passed on as null.
        val profileId = userProfileHelper.getProfile()?.id

        val notificationTemplateData = NotificationTemplateUsageData(
            deviceId, profileId, notificationText, notificationClientId, createdAt
        )

        // Returns the template repository's result unchanged.
        return localNotificationRepository.trackTemplateUsage(topicId!!, templateId, notificationTemplateData)
    }
}
