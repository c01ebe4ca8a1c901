/*
 * Declares suspending operations on calendar entries: create, update and delete an entry, change
 * the caller's participation status, and list participations page by page, optionally narrowed to
 * one status, with a start-time filter, sort direction, limit and continuation token.
 */
package app.calendar.repository

import de.elmenex.messeapp.core.domain.appsync.meeting.model.CalendarEntryStartTimeFilter
import de.elmenex.messeapp.core.domain.appsync.model.SortDirection
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

interface CalendarEntryRepository {
    /**
     * Returns a nullable entry, so callers must handle a create that yields no result.
     */
    suspend fun createCalendarEntry(inputCalendarEntry: EditableCalendarEntry): CalendarEntry?

    suspend fun deleteCalendarEntry(entryId: String)

    suspend fun updateCalendarEntry(editableCalendarEntry: EditableCalendarEntry): CalendarEntry?

    suspend fun updateParticipationStatus(calendarEntryParticipation: MyCalendarEntryParticipation, targetStatus: CalendarEntryParticipationStatus, statusUpdateMessage: String?): MyCalendarEntryParticipation?

    suspend fun listParticipations(userId: String, calendarEntryStartTimeFilter: CalendarEntryStartTimeFilter, sortDirection: SortDirection, limit: Int, nextToken: String?): PaginatedResult<MyCalendarEntryParticipation>

    /**
     * Same paging parameters as listParticipations, plus a status that narrows the results.
     */
    suspend fun listParticipationsByStatus(userId: String, participationStatus: CalendarEntryParticipationStatus, calendarEntryStartTimeFilter: CalendarEntryStartTimeFilter, sortDirection: SortDirection, limit: Int, nextToken: String?): PaginatedResult<MyCalendarEntryParticipation>
}
