package app.geofence.notification

import app.geofence.NotificationTemplateUsageData
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model.ReportNotificationTemplateUsageRequest

/**
 * The request's templateId is filled from notificationClientId, and its timestamp from createdAt.
 */
fun NotificationTemplateUsageData.toReportRequest() =
    ReportNotificationTemplateUsageRequest(
        appDeviceId = appDeviceId,
        userId = userId,
        text = text,
        templateId = notificationClientId,
        timestamp = createdAt,
    )
