/*
 * Carries only the id of the calendar entry to delete.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

data class DeleteCalendarEntryInput(
    val id: String,
)
