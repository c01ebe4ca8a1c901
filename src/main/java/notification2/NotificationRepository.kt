/*
 * Declares notification access: flows observing locally stored notifications and the unread count,
 * paged fetches continued by a nextToken, read-status updates and saving local notifications.
 * Every suspend call except fetchNotifications reports failure through Result with an
 * ErrorDescriptor.
 */
package notification2

import de.elmenex.messeapp.core.domain.appsync.notification.model.Notification
import de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationDomainDto
import de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import app.notification3.NotificationReadState
import kotlinx.coroutines.flow.Flow
import notification.LocalNotificationDomainDto
import app.geofence.ErrorDescriptor
import app.geofence.Result

interface NotificationRepository {
  fun observeLocalNotifications(): Flow<List<NotificationDomainDto>>
  fun observeUnreadNotificationCount(): Flow<Int>

  suspend fun fetchSystemNotifications(
    nextToken: String?,
  ): Result<ErrorDescriptor, PaginatedResult<NotificationDomainDto>>

  /**
   * Same paged shape as fetchSystemNotifications, with a markUnreadAsSeen flag passed through by
   * the caller.
   */
  suspend fun fetchLocalNotifications(
    nextToken: String?,
    markUnreadAsSeen: Boolean,
  ): Result<ErrorDescriptor, PaginatedResult<NotificationDomainDto>>

  suspend fun updateNotificationReadStatus(
    id: String,
    readStatus: NotificationReadState,
  ): Result<ErrorDescriptor, Unit>

  suspend fun saveAsLocalNotifications(
    notifications: List<LocalNotificationDomainDto>,
  ): Result<ErrorDescriptor, Unit>

  /**
   * Returns PaginatedResult directly rather than a Result, so no ErrorDescriptor is available
   * here; minLimit defaults to limit when omitted.
   */
  suspend fun fetchNotifications(
    userId: String,
    type: NotificationType? = null,
    limit: Int,
    nextToken: String?,
    minLimit: Int = limit,
  ): PaginatedResult<Notification>
}
