/*
 * Holds a single CalendarEntryParticipation under the field updateCalendarEntryParticipation, with
 * no further logic.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import com.amplifyframework.datastore.generated.model.CalendarEntryParticipation

data class UpdateCalendarEntryParticipation(
    val updateCalendarEntryParticipation: CalendarEntryParticipation,
)
