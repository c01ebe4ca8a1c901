/*
 * Wraps the single CalendarEntry held under the createCalendarEntryWithParticipants property.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import com.amplifyframework.datastore.generated.model.CalendarEntry

data class CreateCalendarEntry(
    val createCalendarEntryWithParticipants: CalendarEntry
)
