/*
 * A sealed set of UI events for tapping one filter item or clearing them all.
 */
package solrarix.filter

import app.mapsearch.filter.FilterItemType

sealed class FilterEvent {
    data class FilterClickEvent(val itemId: String, val itemType: FilterItemType) : FilterEvent()
    data object ResetAllFiltersEvent : FilterEvent()
}
