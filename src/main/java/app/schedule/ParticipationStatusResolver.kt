/*
 * Derives the meeting status shown for a user's participation in a calendar entry. A participant
 * who is not the organizer gets their own participation status mapped directly. For the organizer,
 * the status is combined from the other participants: any acceptance wins, then any pending
 * request, and otherwise the meeting counts as declined.
 */
package app.schedule

import app.schedule2.MeetingStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus.ACCEPTED
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus.DECLINED
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus.REQUESTED
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import javax.inject.Inject

class ParticipationStatusResolver @Inject constructor() {
    fun resolveStatus(
        participation: MyCalendarEntryParticipation
    ): MeetingStatus = participation.computeStatus()

    private fun MyCalendarEntryParticipation.computeStatus(): MeetingStatus {
        if (user != calendarEntry.organizer) {
            return when (status) {
                ACCEPTED -> MeetingStatus.ACCEPTED
                REQUESTED -> MeetingStatus.REQUESTED
                DECLINED -> MeetingStatus.DECLINED
            }
        }

        // For the organizer the status follows from the other participants.
        val others = calendarEntry.participations.filter { it.user != this.user }

        return when {
            // An organizer alone in the entry is REQUESTED when the entry has an organization id,
            // otherwise ACCEPTED.
            others.isEmpty() -> {
                if (calendarEntry.organizationId != null) {
                    MeetingStatus.REQUESTED
                } else {
                    MeetingStatus.ACCEPTED
                }
            }

            // Order matters: others [DECLINED, ACCEPTED, REQUESTED] give ACCEPTED, [DECLINED,
            // REQUESTED] give REQUESTED, and only all-declined gives DECLINED.
            others.any { it.status == ACCEPTED } -> MeetingStatus.ACCEPTED
            others.any { it.status == REQUESTED } -> MeetingStatus.REQUESTED

            else -> MeetingStatus.DECLINED
        }
    }
}
