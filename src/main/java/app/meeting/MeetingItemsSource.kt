package app.meeting

import app.result.DataResult
import app.result.PagingSession
import meeting.list.MeetingFilter

/**
 * Abstraction providing access to meeting UI items.
 */
interface MeetingItemsSource {
    /**
     * Returns up to [sectionLimit] meeting items that satisfy the provided filters.
     *
     * @param filters Filters for stage, status and type of meetings.
     * @param directionFilter Selects which direction (all, incoming, outgoing) should be returned.
     * @param query Optional free-text query to search within the results.
     * @param sectionLimit Maximum number of items to include in the section.
     * @param pageLimit Maximum number of items sections will be loaded
     * @return A [DataResult] containing the matching [MeetingUiItem]s.
     */
    suspend fun getUiItemsForSection(
        filters: MeetingItemFilters = MeetingItemFilters.DEFAULT,
        directionFilter: MeetingFilter = MeetingFilter.ALL,
        query: String? = null,
        sectionLimit: Int,
        pageLimit: Int = 50
    ): DataResult<List<MeetingUiItem>>?

    /**
     * Creates a paging session for all meetings that satisfy the given filters.
     *
     * @param filters Predefined filters.
     * @param query Optional free-text query used to filter the results.
     * @param pageLimit Maximum number of items that sections will contain.
     * @return A [PagingSession] covering the meetings matching the filters.
     */
    suspend fun getUiItems(
        filters: MeetingItemFilters,
        query: String?,
        pageLimit: Int
    ): PagingSession<MeetingUiItem>?
}
