/*
 * Events sent to the requests list: a data refresh or a filter choice.
 */
package app.hilt

sealed interface RequestsListAction {
    data object InvalidateData : RequestsListAction
    data class FilterSelected(val filter: RequestsFilter) : RequestsListAction
}
