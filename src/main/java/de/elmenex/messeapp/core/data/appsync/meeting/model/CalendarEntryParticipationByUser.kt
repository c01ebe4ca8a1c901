/*
 * Wraps one page of CalendarEntryParticipation records and exposes it through HasPaginatedResult.
 * Code written against that interface can read the page without knowing this wrapper's own
 * property name.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import com.amplifyframework.datastore.generated.model.CalendarEntryParticipation

import de.elmenex.messeapp.core.legacy.business.domain.model.HasPaginatedResult
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

data class CalendarEntryParticipationByUser(
    val calendarEntryParticipationByUserSorted: PaginatedResult<CalendarEntryParticipation>
) : HasPaginatedResult<CalendarEntryParticipation> {
    /**
     * Returns the same PaginatedResult held by the constructor property, without filtering or
     * reordering it.
     */
    override val paginatedResult: PaginatedResult<CalendarEntryParticipation>
        get() = calendarEntryParticipationByUserSorted
}
