/*
 * Time ranges for selecting calendar entries: current, upcoming, or past plus current.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

enum class CalendarEntryTimeFilter {
    NOW, FUTURE, PAST_AND_NOW
}
