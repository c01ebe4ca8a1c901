/*
 * Wraps the busy-time repository in a flow that first reports loading, then the page of busy times
 * for a user and date range. On failure it logs the error, emits an error-message state and then
 * throws, so collectors see both the message and the exception.
 */
package app.meeting.calendar

import android.util.Log
import app.calendar.repository.BusyTimeRepository
import app.messaging.DataState
import de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Date
import javax.inject.Inject

class UserBusyTimesServiceImpl @Inject constructor(
    private val userBusyTimesRepository: BusyTimeRepository
) : UserBusyTimeSource {
    override fun fetchBusyTimes(
        userId: String,
        start: Date,
        end: Date,
        limit: Int,
        nextToken: String?
    ): Flow<DataState<PaginatedResult<LocalUserBusyTime>>> = flow {
        try {
            emit(DataState.loading())
            val busyTimes = userBusyTimesRepository.listBusyTimes(userId, start, end, limit, nextToken)
            emit(DataState.success(busyTimes))
        } catch (throwable: Exception) {
            Log.e("LoadUserBusyTimes", "error", throwable)
            emit(DataState.ofMessage(DataState.Message("LoadUserBusyTimes.Error")))
            // The throw comes after the emit so the error state reaches collectors before the flow
            // fails.
            throw RuntimeException("LoadUserBusyTimes error: $throwable")
        }
    }
}
