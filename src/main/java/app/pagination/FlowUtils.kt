package app.pagination

import app.messaging.DataState
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import kotlinx.coroutines.flow.catch

/**
 * Fetches exactly one page of data and returns the result as a Pair.
 * This is a single execution of the fetch logic that waits for the Flow to complete.
 * @param pageLimit The maximum number of items to return per page.
 * @param nextToken The token representing the cursor for the next page.
 * @param onEachCollect The callback to call for each collected DataState that carries data.
 * @param onError The callback to call when the Flow fails.
 * @return A Pair containing the list of items and the next page token.
 */
suspend fun <T> PaginatedSource<T>.collectNextPaginatedFlowPage(
    pageLimit: Int,
    nextToken: String?,
    onEachCollect: ((DataState<PaginatedResult<T>>) -> Unit)?,
    onError: ((Throwable) -> Unit)?
): Pair<List<T>, String?> {
    val allItems = mutableListOf<T>()
    var nextPageToken: String? = null
    // A failing flow calls onError and then ends quietly; items collected before the failure are
    // still returned.
    fetchPage(pageLimit, nextToken)
        .catch { e -> onError?.invoke(e) }
        .collect {
            it.data?.let { data ->
                allItems.addAll(data.items)
                // The token from the last state with data wins; it stays null if no state carried
                // data.
                nextPageToken = data.nextToken
                onEachCollect?.invoke(it)
            }
        }
    return Pair(allItems, nextPageToken)
}
