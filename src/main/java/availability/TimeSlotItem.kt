/*
 * Displayable slot: minute value, formatted text, enabled and selected flags.
 */
package availability

data class TimeSlotItem(
    val minutes: Int,
    val timeString: String,
    val enabled: Boolean,
    val selected: Boolean
)
