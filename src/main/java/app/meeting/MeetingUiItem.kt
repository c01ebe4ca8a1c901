/*
 * Display data for one meeting row; onClick may be null.
 */
package app.meeting

import java.util.Date

data class MeetingUiItem(
    val title: String,
    val startTime: Date,
    val endTime: Date,
    val type: MeetingListItem,
    val isPast: Boolean,
    val onClick: (() -> Unit)?
)
