package app.notification

import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.success
import notification2.NotificationRepository
import javax.inject.Inject

/**
 * Loads the user's local notifications from the backend into the local store, page by page; with
 * onlyFirstPage only the first page. The first failing page ends the fetch with its failure.
 */
class FetchLocalNotifications @Inject constructor(
    private val notificationRepository: NotificationRepository,
) : NotificationStatusSource {

    override suspend fun fetchStatus(onlyFirstPage: Boolean): Result<ErrorDescriptor, Unit> {
        var nextToken: String? = null
        do {
            when (val page = notificationRepository.fetchLocalNotifications(nextToken, markUnreadAsSeen = false)) {
                is Result.Failure -> return page
                is Result.Success -> nextToken = page.value.nextToken
            }
        } while (!onlyFirstPage && nextToken != null)
        return success(Unit)
    }
}
