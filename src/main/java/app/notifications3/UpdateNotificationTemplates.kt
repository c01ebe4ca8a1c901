package app.notifications3

import app.extensions.isNotNullOrBlank
import app.geofence.ErrorDescriptor
import app.geofence.NotificationPaginationData
import app.geofence.Result
import app.geofence.notification2.NotificationTemplateRepository
import app.geofence.success
import app.res.TopicManager
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey.LATEST_NOTIFICATION_TEMPLATE_UPDATED_AT
import javax.inject.Inject

/**
 * Fetches notification template changes for the current topic, following pages until none remain,
 * and records the resume point only after the last page.
 */
@Suppress("ReturnCount")
class UpdateNotificationTemplates @Inject constructor(
    private val localNotificationRepository: NotificationTemplateRepository,
    private val keyValueStorage: PreferenceStore2,
    private val topicManager: TopicManager,
) {

    /**
     * The maximum value for [NotificationPaginationData.updatedAt]
     *
     * With multiple requests for paginated results,
     * - we need to track the latest `updatedAt` field to use for the next request
     * - but only store it at the end, such that if a request fails, we do not lose
     *   any `updatedAt` field from the paginated results, but only store new ones
     *   we have fully paginated through.
     */
    private var updatedAt: String? = null

    /**
     * @return the lastUpdatedAt date to query for changes in notification templates.
     * `null` if it just needs to fetch everything available.
     */
    private fun loadLastUpdatedAt() =
        (keyValueStorage.get<String>(LATEST_NOTIFICATION_TEMPLATE_UPDATED_AT, "") as String?)
            .takeIf { it.isNotNullOrBlank() }

    @Suppress("ReturnCount")
    private suspend fun paginateCalls(
        previousResult: NotificationPaginationData,
        topicId: String,
    ): Result<ErrorDescriptor, NotificationPaginationData> {
        // We store this for the update, which will be written at the end of the request.
        if (previousResult.updatedAt.isNotBlank()) {
            // A page with a blank updatedAt keeps the last non-blank value seen, so the value
            // stored at the end comes from the last page that had one.
            updatedAt = previousResult.updatedAt
        }

        if (!previousResult.hasNext) {
            // This is written only after the last page. A failed page returns earlier without
            // writing, so the next run resumes from the previously stored value and refetches
            // every page.
            keyValueStorage.put(LATEST_NOTIFICATION_TEMPLATE_UPDATED_AT, updatedAt)
            return success(previousResult) // abort
        }

        // This recurses once per page. Each request passes the previous page's updatedAt and
        // nextPage, and a Failure is returned unchanged.
        return when (
            val result = localNotificationRepository.updateNotificationTemplates(
                lastFetchedTime = previousResult.updatedAt,
                topicName = topicId,
                page = previousResult.nextPage,
            )
        ) {
            is Result.Failure -> return result
            is Result.Success -> paginateCalls(result.value, topicId)
        }
    }

    /**
     * @return paginated data indicating if we need to make another call
     */
    suspend operator fun invoke(): Result<ErrorDescriptor, NotificationPaginationData> {
        // Get current preferences
        // FIXME: shouldn't we get the lastUpdatedAt from topics API?!?!
        val lastUpdatedAt = loadLastUpdatedAt()
        val topicId = topicManager.getOrSelectTopic().id

        // A null topic id throws NullPointerException here, before any request is made.
        return when (
            val result =
                localNotificationRepository.updateNotificationTemplates(lastUpdatedAt, topicId!!)
        ) {
            is Result.Failure -> return result
            is Result.Success -> paginateCalls(result.value, topicId)
        }
    }
}
