/*
 * Actions the event date list handles: loading with an optional query, toggling a favorite,
 * picking a quick filter, or applying custom filters.
 */
package eventdate.filter

import event.filter.EventDateFilter

sealed interface EventDateListAction {
    data class LoadItems(
        val query: String?,
    ) : EventDateListAction

    data class ToggleFavorite(
        val eventDateId: String,
    ) : EventDateListAction

    data class QuickFilterClicked(
        val filter: EventDateListState.DateListItem,
    ) : EventDateListAction

    data class SetCustomFilters(
        val filter: EventDateFilter,
    ) : EventDateListAction
}
