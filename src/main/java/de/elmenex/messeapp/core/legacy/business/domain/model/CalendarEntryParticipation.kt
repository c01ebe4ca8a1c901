/*
 * Parcelable record that links a user to a calendar entry with a participation status, and can be
 * converted to an editable form.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CalendarEntryParticipation(val id: String, val status: CalendarEntryParticipationStatus, val user: User)
    : Parcelable {

    /**
     * Two participations are equal only when id, status and user all match, and hashCode combines
     * the same three fields, so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarEntryParticipation) return false

        if (id != other.id) return false
        if (status != other.status) return false
        if (user != other.user) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + user.hashCode()
        return result
    }

    fun toEditable() = EditableCalendarEntryParticipation(
            id = id,
            status = status,
            user = user
    )
}
