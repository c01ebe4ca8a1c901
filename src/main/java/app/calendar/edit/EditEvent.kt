/*
 * Lists the inputs the edit flow accepts as a sealed class. Each subtype is either a data class
 * carrying the new value or a payload-free data object.
 */
package app.calendar.edit

import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import de.elmenex.messeapp.core.legacy.business.domain.model.User
import sectionblocks.CalendarParticipantsSection.CalendarEntryParticipant
import java.util.Date

sealed class EditEvent {
    data class UpdateTitle(val title: String) : EditEvent()
    data class UpdateDate(val date: Date) : EditEvent()
    /**
     * Carries start and end together, unlike UpdateStartTime and UpdateEndTime, which each change
     * one bound.
     */
    data class UpdateDateAndTime(val startTime: Date, val endTime: Date) : EditEvent()
    data class UpdateStartTime(val time: Date) : EditEvent()
    data class UpdateEndTime(val time: Date) : EditEvent()

    data class UpdateVirtual(val virtual: Boolean) : EditEvent()
    /**
     * The location is nullable, so this event also accepts null.
     */
    data class UpdateLocation(val location: Location?) : EditEvent()
    data class UpdateNotes(val notes: String) : EditEvent()
    data object ShowAllInviteesPressed : EditEvent()
    data class RemoveParticipation(val participation: CalendarEntryParticipant) : EditEvent()
    data object BackPressed : EditEvent()
    data object SavePressed : EditEvent()
    /**
     * Takes a whole list of User objects, while RemoveParticipation takes a single
     * CalendarEntryParticipant.
     */
    data class SetParticipations(val users: List<User>) : EditEvent()
}
