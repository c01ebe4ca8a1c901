/*
 * Carries the participation ID of a calendar entry that was deleted.
 */
package app.event3

data class CalendarEntryDeletedEvent(
  val calendarEntryParticipationId: String,
)
