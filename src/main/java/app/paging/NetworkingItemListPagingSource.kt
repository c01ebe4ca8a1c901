/*
 * Pages networking contacts for Android Paging from GetNetworkingFeUsers, whose result can be a
 * denial, an error, a paged session or a whole list. The first successful load stores either the
 * session in cachedPager or the list in cachedItems, and later loads read whichever is set. A
 * paged result advances the stored session one page per load. An unpaged result is delivered whole
 * as a single page with no next key. Denials, API errors and thrown exceptions all come back as
 * LoadResult.Error.
 */
package app.paging

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.contacts.ContactFilter
import app.result.AccessResult
import app.result.Contact
import app.result.DataResult
import app.result.PagingSession
import feature.networking.usecase.GetNetworkingFeUsers

class NetworkingItemListPagingSource(
    private val feUserFilter: ContactFilter,
    private val filterQuery: String?,
    private val organizationId: String?,
    private val getNetworkingFeUsers: GetNetworkingFeUsers
) : PagingSource<Int, Contact>() {

    interface NetworkingItemListPagingSourceFactory {
        fun create(
            feUserFilter: ContactFilter,
            searchQuery: String?,
            organizationId: String?
        ): NetworkingItemListPagingSource
    }

    /**
     * Set only from a paged result and reused by every later load.
     */
    private var cachedPager: PagingSession<Contact>? = null
    /**
     * Set only from an unpaged result; it is checked before cachedPager, so once set, the use case
     * is not called again.
     */
    private var cachedItems: List<Contact>? = null

    override fun getRefreshKey(state: PagingState<Int, Contact>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Contact> {
        return try {
            val pageIndex = params.key ?: 0
            Log.d(
                "NetworkingItemListPagingSource",
                "pageIndex: $pageIndex, pageSize: ${params.loadSize}"
            )

            // Если данные уже загружены, возвращаем только для pageIndex == 0
            cachedItems?.let { items ->
                return LoadResult.Page(
                    data = if (pageIndex == 0) items else emptyList(),
                    prevKey = null,
                    nextKey = null
                )
            }

            // The use case runs only while nothing is cached. Every branch but the paged one
            // returns from load, so pager is only ever a paged session.
            val pager = cachedPager ?: run {
                // A denial caches nothing, so the next load calls the use case again.
                val session = when (val access =
                    getNetworkingFeUsers(feUserFilter, filterQuery, organizationId)) {
                    is AccessResult.Denied -> return LoadResult.Error(access.toAccessError())
                    is AccessResult.Granted -> access.value
                }

                when (session) {
                    is GetNetworkingFeUsers.SearchResult.SearchResultError -> {
                        // The error is not cached; a later load retries the search.
                        return LoadResult.Error(session.error.toApiError())
                    }

                    is GetNetworkingFeUsers.SearchResult.SearchResultPaged -> {
                        session.session.also { cachedPager = it }
                    }

                    is GetNetworkingFeUsers.SearchResult.SearchResultUnpaged -> {
                        // Later loads with key 0 return this list again; any other key gets an
                        // empty page.
                        cachedItems = session.items
                        return LoadResult.Page(
                            data = session.items,
                            prevKey = null,
                            nextKey = null
                        )
                    }
                }
            }

            // A drained session gives an empty page with a null nextKey, ending paging.
            if (!pager.hasMore) {
                LoadResult.Page(emptyList(), null, null)
            } else {
                // For example, pageIndex 1 with more remaining gives nextKey 2; if this page
                // drains the session, nextKey is null.
                when (val result = pager.loadNextPage()) {
                    is DataResult.Success -> LoadResult.Page(
                        data = result.data?.items.orEmpty(),
                        prevKey = null,
                        nextKey = if (pager.hasMore) pageIndex + 1 else null
                    )

                    is DataResult.Error -> LoadResult.Error(result.toApiError())
                }
            }
        } catch (e: Exception) {
            // Anything thrown, including by the use case, becomes a load error.
            LoadResult.Error(e)
        }
    }

    /**
     * Reason denials become an IllegalStateException with the reason text; exception denials pass
     * on their throwable.
     */
    private fun AccessResult.Denied.toAccessError(): Throwable {
        return when (this) {
            is AccessResult.Denied.Reason -> IllegalStateException("access denied: $reason")
            is AccessResult.Denied.Exception -> throwable
        }
    }

    /**
     * API errors become an IllegalStateException with the HTTP code; exception errors pass on
     * their own throwable.
     */
    private fun DataResult.Error.toApiError(): Throwable {
        return when (this) {
            is DataResult.Error.ApiError -> IllegalStateException("API error ${error.httpCode}")
            is DataResult.Error.ExceptionError -> error
        }
    }
}
