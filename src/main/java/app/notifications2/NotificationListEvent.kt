package app.notifications2

/**
 * Sealed set of list events; only SelectPage carries data, a page position.
 */
sealed interface NotificationListEvent {

    data class SelectPage(val position: Int) : NotificationListEvent

    /**
     * Singleton objects, so matching with is or == behaves the same.
     */
    object RefreshListEvent : NotificationListEvent

    object LoadMoreEvent : NotificationListEvent

    object BackEvent : NotificationListEvent

}
