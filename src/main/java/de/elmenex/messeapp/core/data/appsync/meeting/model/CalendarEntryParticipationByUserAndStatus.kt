/*
 * Wraps one page of CalendarEntryParticipation records and exposes it through HasPaginatedResult.
 * This lets shared pagination code treat it like the by-user variant, even though the property
 * name differs.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import com.amplifyframework.datastore.generated.model.CalendarEntryParticipation

import de.elmenex.messeapp.core.legacy.business.domain.model.HasPaginatedResult
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

data class CalendarEntryParticipationByUserAndStatus(
    val calendarEntryParticipationByUserAndStatusSorted: PaginatedResult<CalendarEntryParticipation>
) : HasPaginatedResult<CalendarEntryParticipation> {
    /**
     * Returns the constructor's PaginatedResult unchanged, so any sorting or filtering must
     * already be present in it.
     */
    override val paginatedResult: PaginatedResult<CalendarEntryParticipation>
        get() = calendarEntryParticipationByUserAndStatusSorted
}
