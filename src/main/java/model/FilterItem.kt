package model

import app.schedule2.MeetingStatus

/** A row of the schedule filter: a meeting status, its title and whether the schedule shows it. */
data class FilterItem(
    val status: MeetingStatus,
    val title: String,
    val selected: Boolean,
)
