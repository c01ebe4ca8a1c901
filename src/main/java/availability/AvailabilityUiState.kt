/*
 * Keeps previous, current and next day states with a shared time zone and scroll index.
 */
package availability

data class AvailabilityUiState(
    val timeZone: String,
    val scrollToTimeSlotIndex: Int,
    val prev: AvailabilityStateForOneDay,
    val current: AvailabilityStateForOneDay,
    val next: AvailabilityStateForOneDay
) {
    /**
     * Only the sign of the offset counts: -2 gives prev, 0 gives current, 5 gives next.
     */
    fun getDayForOffset(pagerOffset: Int): AvailabilityStateForOneDay = when {
        (pagerOffset < 0) -> prev
        (pagerOffset > 0) -> next
        else -> current
    }
}
