/*
 * Deletes a calendar entry by id as a cold flow with loading and success states, then clears the
 * secondary cache of the injected DualCacheHolder.
 */
package app.meeting.calendar2

import app.meeting.calendar.CalendarEntryService
import app.messaging.DataState
import app.result.DualCacheHolder
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeleteCalendarEntry2 @Inject constructor(
    private val calendarEntryService: CalendarEntryService,
    private val refreshTriggerRegistry: DualCacheHolder
) {

    fun execute(calendarEntryId: String): Flow<DataState<Unit>> = flow {
        emit(DataState.loading())
        delay(200)
        calendarEntryService.deleteEntry(calendarEntryId)
        emit(DataState.success(Unit))
        // Skipped when deleteEntry throws, since the exception ends the flow before success is
        // emitted.
        refreshTriggerRegistry.secondary.clear()
    }

}
