package app.notification

import kotlinx.coroutines.flow.Flow
import notification2.NotificationRepository
import javax.inject.Inject

/**
 * The number of unread local notifications, for the start page's badge.
 */
class ObserveUnreadNotificationCount @Inject constructor(
    private val notificationRepository: NotificationRepository,
) : BadgeCountProvider {

    override fun invoke(): Flow<Int> = notificationRepository.observeUnreadNotificationCount()
}
