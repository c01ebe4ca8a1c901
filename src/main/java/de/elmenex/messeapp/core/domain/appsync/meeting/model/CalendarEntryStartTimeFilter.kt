/*
 * Choices for filtering calendar entries by start time: past, future or all.
 */
package de.elmenex.messeapp.core.domain.appsync.meeting.model

enum class CalendarEntryStartTimeFilter {
    PAST,
    FUTURE,
    ALL,
}
