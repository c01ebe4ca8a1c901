/*
 * Holds a single CalendarEntry under the field updateCalendarEntryWithParticipants.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import com.amplifyframework.datastore.generated.model.CalendarEntry

data class UpdateCalendarEntry(
    val updateCalendarEntryWithParticipants: CalendarEntry,
)
