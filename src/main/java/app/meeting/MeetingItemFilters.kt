package app.meeting

import java.io.Serializable

/**
 * Filters that can be applied to meeting items.
 *
 * @property timeFilters Set of time filters to apply (PAST, NOW, FUTURE)
 * @property typeFilters set of the items types that to apply
 * @property statusFilters set of the items statuses that to apply
 */
data class MeetingItemFilters(
    val timeFilters: Set<TimeFilter> = emptySet(),
    val statusFilters: Set<InviteStatus> = emptySet(),
    val typeFilters: Set<MeetingType> = emptySet(),
) : Serializable {
    /**
     * Checks if the given [type] matches the configured type filters.
     *
     * @param type The meeting type to test.
     * @return True if no filters are configured or the type is included in the selected filters; false otherwise.
     */
    fun matchesType(type: MeetingType): Boolean {
        // An empty set means no type restriction rather than matching nothing.
        return typeFilters.isEmpty() || typeFilters.contains(type)
    }

    companion object {
        /**
         * All filter sets are empty, so matchesType accepts every meeting type.
         */
        val DEFAULT = MeetingItemFilters()
    }
}
