/*
 * Page events: selecting a page by index, or a reload request without payload.
 */
package app.notifications2

sealed interface NotificationPageEvent {

    data class SelectPage(val position: Int) : NotificationPageEvent

    object ReloadPageEvent : NotificationPageEvent
}
