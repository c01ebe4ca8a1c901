/*
 * Wraps the single CalendarEntry held under the deleteCalendarEntry property.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import com.amplifyframework.datastore.generated.model.CalendarEntry

data class DeleteCalendarEntry(
    val deleteCalendarEntry: CalendarEntry
)
