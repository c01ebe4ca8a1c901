/*
 * Participation states (accepted, requested or declined) used by CalendarEntryParticipation.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

enum class CalendarEntryParticipationStatus {
    ACCEPTED, REQUESTED, DECLINED
}
