/*
 * Carries additional meeting item filters for a meeting section.
 */
package app.meeting.sections

import app.meeting.MeetingItemFilters

data class MeetingSectionArgs(
    val additionalFilters: MeetingItemFilters,
)
