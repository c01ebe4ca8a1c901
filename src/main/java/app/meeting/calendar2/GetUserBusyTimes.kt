/*
 * Loads every busy time of one user in a date range by wrapping the busy-time service as a
 * PaginatedSource and requesting pages until no next token remains. The result carries all rows
 * together with a flag that is set when any page reported an error.
 */
package app.meeting.calendar2

import app.meeting.calendar.UserBusyTimeSource
import app.pagination.PaginatedSource
import app.pagination.collectNextPaginatedFlowPage
import de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime
import de.elmenex.messeapp.core.domain.appsync.meeting.model.UserBusyTimesState
import java.util.Date
import javax.inject.Inject

class GetUserBusyTimes @Inject constructor(
    private val userBusyTimesService: UserBusyTimeSource
) {

    suspend operator fun invoke(userId: String, start: Date, end: Date) =
        (object : PaginatedSource<LocalUserBusyTime> {
            // Called by collectNextPaginatedFlowPage with the limit and token of the page to load.
            override fun fetchPage(
                pageLimit: Int,
                nextToken: String?
            ) = userBusyTimesService.fetchBusyTimes(
                userId = userId,
                start = start,
                end = end,
                limit = pageLimit,
                nextToken = nextToken
            )
        }).run {

            val data = mutableListOf<LocalUserBusyTime>()
            // Stays true once any page fails, even if later pages succeed.
            var outdated = false

            var nextToken: String? = null

            while (true) {

                val (pageData, newNextToken) = collectNextPaginatedFlowPage(
                    pageLimit = 100,
                    nextToken = nextToken,
                    onEachCollect = { nextToken = it.data?.nextToken },
                    onError = { outdated = true }
                )

                data.addAll(pageData)

                // Takes the returned token for the next request, or leaves the loop when it is
                // null.
                nextToken = newNextToken ?: break

            }

            UserBusyTimesState(
                isError = outdated,
                data = data
            )

        }

    companion object

}
