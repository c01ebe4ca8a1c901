/*
 * Loading flag, date, display string and slot items for one day.
 */
package availability

import java.util.Date

data class AvailabilityStateForOneDay(
    val isLoading: Boolean,
    val day: Date,
    val dayString: String,
    val timeSlots: List<TimeSlotItem>
)
