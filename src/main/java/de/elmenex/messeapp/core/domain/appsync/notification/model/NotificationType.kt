/*
 * Six categories classifying a notification, used as the type of Notification and
 * NotificationDomainDto.
 */
package de.elmenex.messeapp.core.domain.appsync.notification.model

enum class NotificationType {
    PLAIN_TEXT,
    NETWORKING,
    MESSAGE,
    CALENDAR_ENTRY,
    BACKOFFICE,
    LOCAL
}
