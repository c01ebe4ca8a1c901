/*
 * Declares the calendar operations that the meeting code calls. The write calls are suspend
 * functions and may return null results. The two fetch calls return a flow of DataState pages, one
 * filtered by participation status and one not. Paging goes through a pageLimit and an optional
 * nextToken cursor.
 */
package app.meeting.calendar

import app.messaging.DataState
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryTimeFilter
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import kotlinx.coroutines.flow.Flow

interface CalendarEntryService {
    /**
     * A null result is passed through from the implementation's data source; callers must handle
     * it.
     */
    suspend fun createEntry(inputCalendarEntry: EditableCalendarEntry): CalendarEntry?
    suspend fun deleteEntry(entryId: String)
    suspend fun updateEntry(editableCalendarEntry: EditableCalendarEntry): CalendarEntry?
    suspend fun updateParticipationStatus(
        calendarEntryParticipation: MyCalendarEntryParticipation,
        targetStatus: CalendarEntryParticipationStatus,
        statusUpdateMessage: String?
    ): MyCalendarEntryParticipation?

    fun fetchCalendarEntryParticipationsByStatus(calendarEntryParticipationStatus: CalendarEntryParticipationStatus, calendarEntryTimeFilter: CalendarEntryTimeFilter?, pageLimit: Int, nextToken: String?): Flow<DataState<PaginatedResult<MyCalendarEntryParticipation>>>
    /**
     * Same as the status query but for all statuses; a null time filter asks for every entry.
     */
    fun fetchCalendarEntryParticipations(calendarEntryTimeFilter: CalendarEntryTimeFilter?, pageLimit: Int, nextToken: String?): Flow<DataState<PaginatedResult<MyCalendarEntryParticipation>>>
}
