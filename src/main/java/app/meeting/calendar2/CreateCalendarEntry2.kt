/*
 * Creates a calendar entry as a cold flow that emits a loading state and then the stored entry,
 * and afterwards clears the secondary cache of the injected DualCacheHolder.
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

class CreateCalendarEntry2 @Inject constructor(
    private val calendarEntryService: CalendarEntryService,
    private val refreshTriggerRegistry: DualCacheHolder
) {

    fun execute(calendarEntry: EditableCalendarEntry): Flow<DataState<CalendarEntry>> = flow {
        emit(DataState.loading())
        // The service call starts only after this fixed 200 ms pause, so loading is always visible
        // first.
        delay(200)
        val entry = calendarEntryService.createEntry(calendarEntry)
        emit(DataState.success(entry))
        // Runs only after the collector has handled the success emission; if createEntry throws,
        // the exception reaches the collector and the cache stays untouched.
        refreshTriggerRegistry.secondary.clear()
    }

}
