/*
 * Holds the paging, loading and search state of the match request list. toUiState turns it into
 * the display form by inserting a title row before each group of requests.
 */
package matchrequest

import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils

data class MatchRequestListState(
    val requestElements: List<MatchRequestListItem.MatchRequestItem>? = null,
    val hasNextPage: Boolean = false,
    val unviewedCount: Int = 0,
    val isError: Boolean = false,
    val page: Int = 0,
    val isLoading: Boolean = false,
    val searchFilter: String? = null
) {
    /**
     * groupBy keeps groups in the order they first appear. For items in groups 1, 1, 0 the result
     * is title 1, item, item, title 0, item. A null list stays null, and page and isLoading are
     * not carried over.
     */
    fun toUiState(): MatchRequestListUiState = MatchRequestListUiState(
        requestElements = requestElements
            ?.groupBy { it.group }
            ?.flatMap { (group, list) ->
                val text = when (group) {
                    0 -> AppUtils.resString(StringIds.requestGroupTitle0)
                    1 -> AppUtils.resString(StringIds.requestGroupTitle1)
                    2 -> AppUtils.resString(StringIds.requestGroupTitle2)
                    else -> AppUtils.resString(StringIds.requestGroupTitleOther)
                }
                // The title is marked to display when at least one request in its group is
                // visible.
                val displayAll = list.any { it.isVisible() }
                listOf(MatchRequestListItem.GroupTitleItem(text, displayAll)) + list
            },
        hasNextPage = hasNextPage,
        unviewedCount = unviewedCount,
        isError = isError,
        searchFilter = searchFilter
    )
}
