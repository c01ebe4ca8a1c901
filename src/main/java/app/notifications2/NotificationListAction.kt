/*
 * Sealed set of list actions; a click carries its notification, loads and paging carry a filter.
 */
package app.notifications2

sealed class NotificationListAction {

    data class OnNotificationClick(val notification: NotificationUiDto) : NotificationListAction()

    /**
     * The filter is private, so callers cannot read it back, yet it still counts in equality.
     */
    data class LoadNotifications(private val filter: String?) : NotificationListAction()

    data class NextPage(private val filter: String?) : NotificationListAction()

}
