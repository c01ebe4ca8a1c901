/*
 * Serves a paged, searchable meeting list to a screen. Search text is debounced for 300 ms and
 * deduplicated, then combined with a refresh signal that emits once at start and again on each
 * trigger. Each result replaces the previous Pager through flatMapLatest, and the PagingData is
 * cached in viewModelScope. A direction filter held in its own state is applied on top of that
 * cache, so changing it re-filters loaded items without a new fetch.
 */
package meeting.list

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import app.meeting.MeetingItemFilters
import app.meeting.MeetingUiItem
import app.paging.MeetingListPagingSource
import app.result.DualCacheHolder
import app.viewmodel2.BaseViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onStart
import listaction.ListAction

/**
 * The three assisted values come from ViewModelFactory at creation, while the paging source
 * factory and refresh registry come from Dagger injection.
 */
class MeetingListViewModel @AssistedInject constructor(
    @Assisted private val itemFilters: MeetingItemFilters,
    @Assisted private val initialDirectionFilter: MeetingFilter,
    @Assisted private val directionFilterBarVisible: Boolean,
    private val pagingSourceFactory: MeetingListPagingSource.MeetingListPagingSourceFactory,
    refreshTriggerRegistry: DualCacheHolder
) : BaseViewModel<ListAction<MeetingUiItem>>() {

    /* Search query state — debounced and deduplicated before paging */
    private val queryState = MutableStateFlow("")
    /**
     * queryState starts empty, so the first Pager is built for an empty query once the debounce
     * window passes.
     */
    private val query = queryState as StateFlow<String>

    /* Direction filter state — changes do NOT trigger paging refresh */
    private val directionFilterState = MutableStateFlow(initialDirectionFilter)
    /**
     * pagingItems combines with this flow, so each new value re-filters the last cached
     * PagingData.
     */
    val directionFilter: StateFlow<MeetingFilter> = directionFilterState

    // Refresh key: emits once on start and whenever the refresh trigger emits
    private val refreshKey = refreshTriggerRegistry.secondary.observeAny()
        .onStart { emit(Unit) }
        .conflate()

    // cachedIn lives on the cached PagingData (query→paging), NOT on the filtered output
    private val cachedPagingItems: Flow<PagingData<MeetingUiItem>> = query
        .debounce(300.milliseconds)
        .distinctUntilChanged()
        .combine(refreshKey) { q, _ -> q }
        .flatMapLatest { q ->
            Pager(
                config = PagingConfig(
                    pageSize = MAX_RESULTS_PER_PAGE,
                    prefetchDistance = 10,
                    initialLoadSize = MAX_RESULTS_PER_PAGE
                ),
                pagingSourceFactory = { pagingSourceFactory.create(itemFilters, q) }
            ).flow
        }
        .cachedIn(viewModelScope)

    // pagingItems applies client-side direction filter ON TOP of cached PagingData — changing this does NOT trigger re-fetch
    val pagingItems: Flow<PagingData<MeetingUiItem>> = combine(
        cachedPagingItems,
        directionFilter
    ) { paging, filter ->
        paging.filter { item -> item.matchesFilter(filter) }
    }

    /**
     * Fixed at creation; setDirectionFilter changes only the filter value, not whether the bar is
     * shown.
     */
    val isDirectionFilterBarVisible: Boolean get() = directionFilterBarVisible

    /**
     * MutableStateFlow ignores a value equal to the current one, so repeating the same filter
     * causes no re-emission.
     */
    fun setDirectionFilter(value: MeetingFilter) {
        directionFilterState.value = value
    }

    @AssistedFactory
    interface ViewModelFactory {
        fun create(
            @Assisted itemFilters: MeetingItemFilters,
            @Assisted initialDirectionFilter: MeetingFilter,
            @Assisted directionFilterBarVisible: Boolean
        ): MeetingListViewModel
    }

    companion object {
        /**
         * Used as both pageSize and initialLoadSize, so the first load asks for 100 items instead
         * of the library default of three pages.
         */
        private const val MAX_RESULTS_PER_PAGE = 100
    }
}
