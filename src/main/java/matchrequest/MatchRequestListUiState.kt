/*
 * Display form of the list, with request rows interleaved with group title rows.
 */
package matchrequest

data class MatchRequestListUiState(
    val requestElements: List<MatchRequestListItem>? = null,
    val hasNextPage: Boolean = false,
    val unviewedCount: Int = 0,
    val isError: Boolean = false,
    val searchFilter: String? = null
)
