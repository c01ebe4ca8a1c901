/*
 * Possible availability states of a calendar entry, including LOADING and UNKNOWN.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

enum class CalendarEntryAvailabilityStatus {
    FREE, BUSY, UNKNOWN, LOADING
}
