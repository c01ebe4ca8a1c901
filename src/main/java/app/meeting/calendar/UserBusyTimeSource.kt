package app.meeting.calendar

import app.messaging.DataState
import de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import kotlinx.coroutines.flow.Flow

/**
 * Source of the [de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime]
 * entries of a user.
 */
interface UserBusyTimeSource {
    /**
     * Fetches the [de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime]
     * entries of the given user within the given time range.
     *
     * @param userId The id of the user whose busy times to fetch
     * @param start Start of the time range
     * @param end End of the time range
     * @param limit Maximum number of entries per page
     * @param nextToken Cursor for pagination, or null for the first page
     * @return Flow emitting DataState with the page of busy time entries
     */
    fun fetchBusyTimes(
        userId: String,
        start: java.util.Date,
        end: java.util.Date,
        limit: Int,
        nextToken: String?
    ): Flow<DataState<PaginatedResult<LocalUserBusyTime>>>
}
