/*
 * Updates a participation's status through the calendar entry service and reports progress as a
 * cold flow of data states. Each collection emits loading, waits, calls the service and emits its
 * result, then clears the holder's secondary cache.
 */
package app.meeting.calendar2

import app.meeting.calendar.CalendarEntryService
import app.messaging.DataState
import app.result.DualCacheHolder
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CalendarEntryParticipationUpdater @Inject constructor(
  private val calendarEntryService: CalendarEntryService,
  private val refreshTriggerRegistry: DualCacheHolder,
) {

  fun updateParticipation(
    calendarEntryParticipation: MyCalendarEntryParticipation,
    targetStatus: CalendarEntryParticipationStatus,
    comment: String?,
  ): Flow<DataState<MyCalendarEntryParticipation>> = flow {
    emit(DataState.loading())
    // Pauses 250 ms between the loading emission and the service call.
    delay(250)
    // If this call throws, the exception reaches the collector, so neither success nor the cache
    // clearing happens.
    val result = calendarEntryService.updateParticipationStatus(calendarEntryParticipation, targetStatus, comment)
    emit(DataState.success(result))

    // Notify listeners that calendar entry data should be reloaded
    refreshTriggerRegistry.secondary.clear()
  }
}
