/*
 * Pairs a loading flag, false by default, with an empty menu data snapshot.
 */
package localnotification.debug

data class LocalNotificationDebugMenuState(
    val isLoading: Boolean = false,
    val data: LocalNotificationDebugMenuData = LocalNotificationDebugMenuData()
)
