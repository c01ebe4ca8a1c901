/*
 * Declares a single suspending lookup that returns one page of the user's calendar entry
 * participations, or null; callers page through results with a string token.
 */
package app.calendar2

import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryTimeFilter
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

/**
 * Interface for fetching calendar entry participations.
 */
interface CalendarParticipationFetcher {
    /**
     * Only timeFilter and pageLimit lack defaults, so a caller can pass just those two; the
     * nullable result must be handled by every caller.
     */
    suspend fun fetchParticipations(
        participationStatus: CalendarEntryParticipationStatus? = null,
        timeFilter: CalendarEntryTimeFilter?,
        pageLimit: Int,
        nextToken: String? = null,
        preload: Boolean = false,
        preloadSize: Int = 0,
        useFilters: Boolean = false
    ): PaginatedResult<MyCalendarEntryParticipation>?
}
