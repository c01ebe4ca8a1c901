package app.appsync.busytime

import app.api2.ApiGateway
import app.calendar.repository.BusyTimeRepository
import app.extensions.formatIsoUtc
import calendar.graphql.UserBusyTimesQuery
import de.elmenex.messeapp.core.data.appsync.meeting.model.UserBusyTimes
import de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapper.toLocalUserBusyTime
import java.util.Date
import javax.inject.Inject

/**
 * UserBusyTimesRepositoryImpl retrieves busy times of users specified by the user id. The busy times can
 * be determined for a specific date range. Internally this class makes a 'query' using the appsync
 * api to appsync to retrieve the busy times. The busy times are limited by a limit parameter. The
 * method provided by this repository supports limit and nextToken arguments to provide
 * pagination of busy times.
 */
class UserBusyTimesRepositoryImpl @Inject constructor(private val appSyncApi: ApiGateway) :
    BusyTimeRepository {
    /**
     * Runs on Dispatchers.IO so the network query never blocks the caller's dispatcher. Pass null
     * as nextToken for the first page, then the returned token for each following page.
     */
    override suspend fun listBusyTimes(
        userId: String,
        start: Date,
        end: Date,
        limit: Int,
        nextToken: String?
    ): PaginatedResult<LocalUserBusyTime> = withContext(Dispatchers.IO) {

        val dateRangeStart = start.formatIsoUtc()
        val dateRangeEnd = end.formatIsoUtc()

        // Keys must match the variable names declared in UserBusyTimesQuery.
        val variables = mapOf(
            "userId" to userId,
            "start" to dateRangeStart,
            "end" to dateRangeEnd,
            "limit" to limit
        )

        val (items, outputNextToken) = appSyncApi.queryPaginated(
            type = UserBusyTimes::class,
            graphQLRequest = UserBusyTimesQuery.userBusyTimesQuery,
            variables = variables,
            nextToken = nextToken
        )

        // The response token is passed through unchanged so the caller can request the following
        // page.
        PaginatedResult(items.map { it.toLocalUserBusyTime() }, outputNextToken)
    }
}
