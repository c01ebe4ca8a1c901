/*
 * Declares a suspending, paged lookup of one user's busy times between two dates, continued by
 * passing back a token.
 */
package app.calendar.repository

import de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

import java.util.Date

interface BusyTimeRepository {
    suspend fun listBusyTimes(
        userId: String,
        start: Date,
        end: Date,
        limit: Int,
        nextToken: String?
    ): PaginatedResult<LocalUserBusyTime>
}
