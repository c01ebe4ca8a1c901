/*
 * Read states that LocalNotification stores by name in its status string.
 */
package app.notification3

enum class NotificationReadState {
    READ,
    SEEN,
    UNREAD
}
