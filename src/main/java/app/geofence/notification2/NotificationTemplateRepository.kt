/*
 * Declares the suspend operations for reading one notification template, listing topics,
 * refreshing a topic's templates page by page and recording template usage. Each call returns a
 * Result that holds either an ErrorDescriptor or the value.
 */
package app.geofence.notification2

import app.geofence.ErrorDescriptor
import app.geofence.NotificationPaginationData
import app.geofence.NotificationTemplate
import app.geofence.NotificationTemplateUsageData
import app.geofence.Result
import notification.LocalNotificationDomainDto

interface NotificationTemplateRepository {
    /**
     * A success may still carry null, so callers must handle a missing template separately from an
     * error.
     */
    suspend fun fetchTemplate(
        id: String,
    ): Result<ErrorDescriptor, LocalNotificationDomainDto?>

    suspend fun fetchTopics(): Result<ErrorDescriptor, List<NotificationTemplate>>

    /**
     * The page defaults to 0, and lastFetchedTime may be null.
     */
    suspend fun updateNotificationTemplates(
        lastFetchedTime: String?,
        topicName: String,
        page: Int = 0,
    ): Result<ErrorDescriptor, NotificationPaginationData>

    suspend fun trackTemplateUsage(
        topicName: String,
        templateId: String,
        usageData: NotificationTemplateUsageData,
    ): Result<ErrorDescriptor, Unit>
}
