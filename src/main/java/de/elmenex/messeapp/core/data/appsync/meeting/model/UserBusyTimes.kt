/*
 * Wraps a paginated list of AmplifyUserBusyTimes so that code written against HasPaginatedResult
 * can read it.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import de.elmenex.messeapp.core.legacy.business.domain.model.HasPaginatedResult
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

data class UserBusyTimes(
    val userBusyTimes: PaginatedResult<AmplifyUserBusyTimes>,
) : HasPaginatedResult<AmplifyUserBusyTimes> {
    /**
     * Satisfies the interface by returning the same userBusyTimes instance on every read.
     */
    override val paginatedResult: PaginatedResult<AmplifyUserBusyTimes>
        get() = userBusyTimes
}
