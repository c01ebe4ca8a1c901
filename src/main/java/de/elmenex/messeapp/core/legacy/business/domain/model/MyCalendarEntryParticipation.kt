/*
 * Ties a user to a calendar entry with a participation status and creation time, and sorts
 * participations by their entry.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

import java.util.Date

/**
 * compareTo looks only at the entry, so participations of different users in one entry compare as
 * 0 while equals tells them apart.
 */
data class MyCalendarEntryParticipation(
    val id: String,
    val status: CalendarEntryParticipationStatus,
    val user: User,
    val calendarEntry: CalendarEntry,
    val createdAt: Date
) : Comparable<MyCalendarEntryParticipation> {
    // Orders by the calendar entries' start, end, title and id.
    override fun compareTo(other: MyCalendarEntryParticipation): Int =
        compareBy<CalendarEntry>({ it.start }, { it.end }, { it.title }, { it.id })
            .compare(calendarEntry, other.calendarEntry)
}
