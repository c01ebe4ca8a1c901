/*
 * Wraps the updated calendar entry as a single value object.
 */
package app.event3

import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntry

data class CalendarEntryUpdatedEvent(
  val calendarEntry: CalendarEntry,
)
