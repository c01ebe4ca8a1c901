package app.calendar

import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus

/**
 * Possible updates of a calendar entry.
 */
sealed class CalendarEntryUpdate {
    /**
     * [CalendarEntry] should be updated.
     */
    data class UpdateCalendarEntry(val calendarEntry: CalendarEntry) :
        CalendarEntryUpdate()

    /**
     * Participation status should be updated.
     */
    data class UpdateParticipationStatus(
        val status: CalendarEntryParticipationStatus,
        val message: String? = null
    ) : CalendarEntryUpdate()

    /**
     * The organizer leaves the entry: it is deleted.
     */
    object NoChange : CalendarEntryUpdate()
}
