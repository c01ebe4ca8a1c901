/*
 * Defines the UI actions the match-request screen reports to its view model: responding to a
 * request, reloading, searching, paging and opening a request.
 */
package matchrequest

import app.backend.MatchRepository

sealed class MatchRequestEvent {

    data class ActionButtonClickEvent(
        val requestItem: MatchRequestListItem.MatchRequestItem,
        val responseType: MatchRepository.ConnectionAction
    ) : MatchRequestEvent()

    /**
     * Data objects hold no fields, so every ReloadPage equals every other.
     */
    data object ReloadPage: MatchRequestEvent()

    data class Search(val query: String?): MatchRequestEvent()

    data object FetchNextPage: MatchRequestEvent()

    data class CellItemClickEvent(
        val requestItem: MatchRequestListItem.MatchRequestItem
    ) : MatchRequestEvent()
}
