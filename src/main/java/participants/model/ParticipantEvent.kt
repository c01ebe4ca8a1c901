/*
 * Events the participant screen can receive: a wrapped list action, a full replacement of the
 * custom filters, or a quick-filter tap carrying its type.
 */
package participants.model

import app.contacts.ContactFilter.CustomFilter
import app.contacts.ContactFilter.QuickFilterType
import listaction.ListAction

sealed interface ParticipantEvent {

  data class ListPageEvent(val listPageEvent: ListAction<ParticipantListItem>) : ParticipantEvent
  data class SetCustomFiltersEvent(val updatedFilters: CustomFilter) : ParticipantEvent
  data class QuickFilterClickedEvent(val type: QuickFilterType) : ParticipantEvent
}
