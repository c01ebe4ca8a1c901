/*
 * Turns one participant list into a single ParticipantsSection for a calendar entry. The data
 * carries the title, the users with optional statuses, a view mode, a clickable flag and optional
 * callbacks. The section receives all of this unchanged.
 */
package sectionblocks

import app.sections2.ParticipantsSection
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryAvailabilityStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.User

class CalendarParticipantsSection(
    val type: ParticipantRole
) :
    SectionBlock.GenericSectionBlock<CalendarParticipantsSection.ParticipantsSectionData>() {

    /**
     * Both statuses default to null, so a participant can be built from the user alone.
     */
    data class CalendarEntryParticipant(
        val user: User,
        val participationStatus: CalendarEntryParticipationStatus? = null,
        val availabilityStatus: CalendarEntryAvailabilityStatus? = null
    )

    /**
     * Every callback defaults to null, so a caller passes only the actions its view mode offers.
     */
    data class ParticipantsSectionData(
        val sectionTitle: String,
        val users: List<CalendarEntryParticipant>,
        val viewMode: ViewMode,
        val clickable: Boolean,
        val onRemoveButtonPressed: ((CalendarEntryParticipant) -> Unit)? = null,
        val onAddParticipantsButtonClicked: (() -> Unit)? = null,
        val onShowAllInviteesButtonClicked: (() -> Unit)? = null,
        val onCheckAvailabilityButtonClicked: (() -> Unit)? = null
    ) : BlockData


    enum class ViewMode(){
        DETAIL_PAGE, EDIT_INVITEES_CAPPED, EDIT_INVITEES_FULL
    }

    enum class ParticipantRole {
        ORGANIZER, INVITEES
    }

    /**
     * Always yields a one-element list; the data is passed through as is.
     */
    override suspend fun doCreateSections(data: ParticipantsSectionData): List<ParticipantsSection> {
        return listOf(ParticipantsSection(data = data))
    }
}
