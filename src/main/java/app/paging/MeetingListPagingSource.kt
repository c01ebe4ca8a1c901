/*
 * Serves meeting UI items to Android Paging by opening one PagingSession from MeetingItemsSource
 * with the given filters and query, then pulling one page from it per load. The session is kept in
 * a field, so each load advances the same session; params.key is only a counter and does not pick
 * the page. prevKey is always null, so paging runs forward only. Failures, whether returned as
 * DataResult.Error or thrown, become LoadResult.Error.
 */
package app.paging

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.meeting.MeetingItemFilters
import app.meeting.MeetingItemsSource
import app.meeting.MeetingUiItem
import app.result.DataResult
import app.result.PagingSession

class MeetingListPagingSource(
    private val meetingItemFilters: MeetingItemFilters,
    private val filterQuery: String?,
    private val meetingItemProvider: MeetingItemsSource
) : PagingSource<Int, MeetingUiItem>() {

    interface MeetingListPagingSourceFactory {
        fun create(
            meetingItemFilters: MeetingItemFilters,
            filterQuery: String?
        ): MeetingListPagingSource
    }

    /**
     * Once set, every later load on this instance continues this session, whatever key it is
     * given.
     */
    private var cachedPager: PagingSession<MeetingUiItem>? = null

    /**
     * With no refresh key, a refresh load gets a null key, which load treats as page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, MeetingUiItem>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MeetingUiItem> {
        return try {
            val pageIndex = params.key ?: 0
            val pageSize = params.loadSize

            Log.d("MeetingListDataSource", "pageIndex: $pageIndex, pageSize: $pageSize")

            // The session is created on the first load, so that load's loadSize fixes the page
            // size for all later pages.
            // No session means there is nothing to page through: an empty last page.
            val pager = cachedPager ?: (meetingItemProvider.getUiItems(meetingItemFilters, filterQuery, pageSize)
                ?: return LoadResult.Page(emptyList(), null, null))
                .also { cachedPager = it }

            // A drained session yields an empty page with a null nextKey, which ends forward
            // paging.
            if (!pager.hasMore) {
                LoadResult.Page(emptyList(), null, null)
            } else {
                // For example, loading pageIndex 2 while the session still has more gives nextKey
                // 3; if this page drains it, nextKey is null.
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
            // Exceptions thrown here, including from getUiItems, come back as a load error instead
            // of propagating.
            LoadResult.Error(e)
        }
    }

    /**
     * API errors become an IllegalStateException carrying the HTTP code; exception errors pass on
     * their own throwable.
     */
    private fun DataResult.Error.toApiError(): Throwable {
        return when (this) {
            is DataResult.Error.ApiError -> IllegalStateException("API error ${error.httpCode}")
            is DataResult.Error.ExceptionError -> error
        }
    }
}
