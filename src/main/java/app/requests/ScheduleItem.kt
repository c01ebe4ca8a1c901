/*
 * Models three kinds of schedule entries that sort by their optional createdAt date, with dated
 * items first in ascending order.
 */
package app.requests

import app.sections2.UiMergedPersonListItem
import java.util.Date

sealed class ScheduleItem : Comparable<ScheduleItem> {

    data class UserItem(
        val uiMergedPerson: UiMergedPersonListItem,
        override val createdAt: Date?,
        val onClick: () -> Unit
    ) : ScheduleItem()

    data class MeetingItem(
        val title: String,
        val dateString: String,
        val startDate: Date,
        val endDate: Date,
        val partnerName: String,
        override val createdAt: Date?,
        val onClick: () -> Unit
    ) : ScheduleItem()

    data object LoadingItem : ScheduleItem() {
        /**
         * LoadingItem has no date, so it sorts after every dated item.
         */
        override val createdAt: Nothing? = null

        val emptyClick: () -> Unit = {}
    }

    // Orders by date; items without a date come last.
    private fun Date?.compareTo(otherDate: Date?) =
        if (this != null && otherDate != null) {
            this.compareTo(otherDate)
        } else {
            // When both dates are null this returns 0, so dateless items tie; null against a date
            // returns 1, placing it later.
            if (this == null && otherDate == null) 0 else if (this == null) 1 else -1
        }

    abstract val createdAt: Date?

    override fun compareTo(other: ScheduleItem) = createdAt.compareTo(other.createdAt)

}
