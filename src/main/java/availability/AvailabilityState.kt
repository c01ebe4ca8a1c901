/*
 * Immutable availability state; selectedTimeSlot defaults to null, scrollToTimeSlotIndex to 0, and
 * busyTimesMap to empty, grouping busy times by date.
 */
package availability

import de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime
import java.util.Date

data class AvailabilityState(
    val timeZone: String,
    val selectedDay: Date,
    val selectedTimeSlot: Int? = null,
    val scrollToTimeSlotIndex: Int = 0,
    val timeSlots: List<Int>,
    val busyTimesMap: Map<Date, List<LocalUserBusyTime>> = emptyMap(),
)
