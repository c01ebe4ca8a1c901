/*
 * Updates a calendar entry as a cold flow that emits loading and then the updated entry, and
 * afterwards clears the secondary cache of the injected DualCacheHolder.
 */
package app.meeting.calendar2

import app.meeting.calendar.CalendarEntryService
import app.messaging.DataState
import app.result.DualCacheHolder
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpdateCalendarEntry2 @Inject constructor(
    private val calendarEntryService: CalendarEntryService,
    private val refreshTriggerRegistry: DualCacheHolder
) {

    fun execute(editableCalendarEntry: EditableCalendarEntry): Flow<DataState<CalendarEntry>> = flow {
        emit(DataState.loading())
        // The update request is sent only after this fixed 200 ms pause.
        delay(200)
        val updatedCalendarEntry = calendarEntryService.updateEntry(editableCalendarEntry)
        emit(DataState.success(updatedCalendarEntry))
        // Runs only once the collector has handled the success emission; if updateEntry throws,
        // the exception reaches the collector and the cache is not cleared.
        refreshTriggerRegistry.secondary.clear()
    }

}
