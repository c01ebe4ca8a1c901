package participants.model

import app.contacts.ContactFilter.CustomFilter
import app.contacts.ContactFilter.QuickFilterType
import listaction.ListAction

/**
 * Sealed, so a when over these events must handle all three cases.
 */
sealed interface ParticipantEvent {

  data class ListEvent(val listPageEvent: ListAction<ParticipantListItem>) : ParticipantEvent
  data class SetCustomFilters(val updatedFilters: CustomFilter) : ParticipantEvent
  data class QuickFilterClicked(val type: QuickFilterType) : ParticipantEvent
}
