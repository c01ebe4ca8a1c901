package app.notifications2

/**
 * Represents the UI state of the notification list.
 *
 * @property loadingState The current loading state.
 * @property nextToken The next-page token; used to determine whether more items can be fetched.
 * @property notifications The loaded notifications.
 */
data class NotificationListState(
    val loadingState: LoadingState = LoadingState.INIT,
    val nextToken: String? = null,
    val notifications: List<NotificationUiDto> = emptyList()
) {
    /**
     * Only a null token means no further page; a default state reports none.
     */
    fun hasNextToken() =
        nextToken != null
}
