/*
 * Four groups under which a notification may be shown; Notification leaves this nullable.
 */
package de.elmenex.messeapp.core.domain.appsync.notification.model

enum class NotificationDisplayGroup {
    CALL,
    MEETING,
    NETWORKING,
    SYSTEM
}
