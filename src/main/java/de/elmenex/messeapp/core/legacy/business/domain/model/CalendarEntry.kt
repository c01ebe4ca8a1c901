/*
 * Parcelable calendar event with an organizer and a replaceable participation list. It can filter
 * its participants down to invitees, and it can convert itself into an editable copy in which each
 * participation is converted too.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize

@Parcelize
data class CalendarEntry(
        val id: String,
        val title: String?,
        val description: String?,
        val virtual: Boolean,
        val location: Location?,
        val start: Date,
        val end: Date,
        val organizer: User,
        val organizationId: String?,
        var participations: List<CalendarEntryParticipation> = emptyList()
) : Parcelable {
    /**
     * Keeps the participations whose user id differs from the organizer's, in list order. For
     * example, organizer u1 with participants u1 and u2 yields only u2's entry.
     */
    fun getInvitees(): List<CalendarEntryParticipation> {
        val invitees = mutableListOf<CalendarEntryParticipation>()
        participations.forEach {
            if (it.user.id != organizer.id) {
                invitees.add(it)
            }
        }
        return invitees
    }

    fun toEditable() = EditableCalendarEntry(
            id = id,
            title = title,
            description = description,
            virtual = virtual,
            location = location,
            start = start,
            end = end,
            organizer = organizer,
            organizationId = organizationId,
            participations = participations.map { it.toEditable() }
    )
}
