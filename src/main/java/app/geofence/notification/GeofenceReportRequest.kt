package app.geofence.notification

import app.geofence.NotificationTemplateUsageData
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model.ReportNotificationTemplateUsageRequest

/**
 * Every field is copied as it is.
 */
fun NotificationTemplateUsageData.toReportRequest() =
    ReportNotificationTemplateUsageRequest(
        appDeviceId = appDeviceId,
        userId = userId,
        text = text,
        notificationClientId = notificationClientId,
        createdAt = createdAt,
    )
