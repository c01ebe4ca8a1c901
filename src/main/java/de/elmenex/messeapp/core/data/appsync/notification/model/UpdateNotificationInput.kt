/*
 * Request model for updating a notification; only id is required, and every other field defaults
 * to null, so a caller fills in just the fields it passes.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import com.amplifyframework.datastore.generated.model.NotificationDisplayGroup
import com.amplifyframework.datastore.generated.model.NotificationType

data class UpdateNotificationInput(
    val id: String,
    val userId: String? = null,
    val type: NotificationType? = null,
    val displayGroup: NotificationDisplayGroup? = null,
    val content: String? = null,
    val userIdDisplayGroup: String? = null,
    val actionType: String? = null,
    val actionParam: String? = null,
    val read: Boolean? = null,
    val createdAt: String? = null,
)
