/*
 * Records a participation's status change, holding both the old and the new status so receivers
 * can compare them.
 */
package app.event3

import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus

data class CalendarEntryParticipationStatusChangedEvent(
  val calendarEntryParticipationId: String,
  val oldStatus: CalendarEntryParticipationStatus,
  val newStatus: CalendarEntryParticipationStatus,
)
