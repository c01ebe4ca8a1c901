/*
 * Immutable notification record with read state, optional action and display group, whose natural
 * ordering follows creation time.
 */
package de.elmenex.messeapp.core.domain.appsync.notification.model

import java.util.Date

data class Notification(
    val id: String,
    val userId: String,
    val type: NotificationType,
    val displayGroup: NotificationDisplayGroup?,
    val content: String,
    val read: Boolean,
    val actionType: String?,
    val actionParam: String?,
    val userIdDisplayGroup: String?,
    val createdAt: Date,
    val updatedAt: Date
) : Comparable<Notification> {

    /**
     * The same id always compares as 0 whatever the dates; otherwise an earlier createdAt sorts
     * first, so distinct ids with equal timestamps also compare as 0.
     */
    override fun compareTo(other: Notification): Int =
        if (this.id == other.id) {
            0
        } else {
            this.createdAt.compareTo(other.createdAt)
        }
}
