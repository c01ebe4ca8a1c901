package app.pagination

import app.messaging.DataState
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import kotlinx.coroutines.flow.Flow

/**
 * Interface for sources that provide paginated data.
 *
 * @param T The type of the items in the paginated result.
 */
interface PaginatedSource<T> {
    /**
     * Fetches a single page of data as a Flow.
     *
     * @param pageLimit The maximum number of items to return per page.
     * @param nextToken The token representing the cursor for the next page.
     *
     * @return A Flow emitting a DataState, which contains a PaginatedResult<T> for the given page.
     */
    fun fetchPage(
        pageLimit: Int,
        nextToken: String?
    ): Flow<DataState<PaginatedResult<T>>>
}
