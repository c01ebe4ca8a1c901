/*
 * Request body for recording a notification instance: a device id, an optional user id, the text,
 * a client-side notification id and a creation timestamp string.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model

import io.realm.internal.Keep

@Keep
data class ReportNotificationTemplateUsageRequest(
        val appDeviceId: Int,
        val userId: String?,
        val text: String,
        val notificationClientId: String,
        val createdAt: String
)
