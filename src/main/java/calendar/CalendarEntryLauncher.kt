package calendar

import android.content.Context
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry

/**
 * Launches the screen that displays a calendar entry.
 */
interface CalendarEntryLauncher {

    /**
     * Opens the calendar entry screen.
     *
     * @param context The context used for launching
     * @param calendarEntry The entry to show, or null
     * @param showParticipantsOnly Whether to show only participants
     */
    fun launch(
        context: Context,
        calendarEntry: EditableCalendarEntry?=null,
        showParticipantsOnly: Boolean=false
    )
}
