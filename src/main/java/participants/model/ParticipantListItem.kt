/*
 * Rows in the participant list: either a user row wrapping a merged person item or a placeholder
 * row that has no fields.
 */
package participants.model

import app.sections2.UiOrganizationListItem
import app.sections2.UiMergedPersonListItem

sealed interface ParticipantListItem {

    data class UserListItem(val uiMergedPerson : UiMergedPersonListItem) : ParticipantListItem
    class PlaceholderListItem : ParticipantListItem {

        fun getPlaceholder() : UiOrganizationListItem {
            throw NullPointerException()
        }
    }
}
