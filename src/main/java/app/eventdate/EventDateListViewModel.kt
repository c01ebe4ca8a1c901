/*
 * Drives an event-date list screen: actions arriving through onEvent update one MutableStateFlow
 * of screen state. A debounced search text and a derived EventDateFilter are split off from that
 * state. observeEventDates combines those two flows and queries the service again whenever either
 * emits, with flatMapLatest dropping any query that is still running. Favorite toggles run a
 * repository transaction, a tracking call and an EventBus post, then flip the id in a separate
 * selected-ids set. The repository is closed in onCleared.
 */
package app.eventdate

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.viewModelScope
import app.event3.FavoritesChangedEvent
import app.catalog4.ListFilter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.event4.EventDateRepository
import eventdate.filter.EventDateListAction
import eventdate.filter.EventDateListState
import eventdate.filter.hasSelections
import app.catalog3.EventDateQuery
import favorites2.FavoriteManager
import event.filter.EventDateFilter
import eventdate2.GetEventDateFilterOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.result.getListOrEmpty
import app.result.getOrNull
import app.viewmodel2.BaseViewModel
import app.data.SyncMarker
import java.util.Date
import kotlin.time.Duration.Companion.milliseconds

class EventDateListViewModel(
    initialFilter: String?,
    private val curatedMode: ListFilter,
    private val eventDateService: EventDateQuery,
    private val getEventDateFilterOptions: GetEventDateFilterOptions,
    private val favoriteManager: FavoriteManager,
) : BaseViewModel<EventDateListAction>() {

    private val listState = LazyListState()

    private val uiState = MutableStateFlow(EventDateListState(queryFilterValue = initialFilter ?: ""))
    /**
     * WhileSubscribed(5000) keeps this mirror of uiState collecting for five seconds after the
     * last collector leaves.
     */
    private val state: StateFlow<EventDateListState> = uiState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        EventDateListState(queryFilterValue = initialFilter ?: ""),
    )

    private val searchQuery = uiState.map { it.queryFilterValue }.distinctUntilChanged()
    /**
     * A change is only passed on after 300 ms without another one, so typing "a" then "ab" in
     * quick succession emits just "ab".
     */
    private val debouncedSearchQuery = searchQuery.debounce(300.milliseconds)

    /**
     * Turns the active filter into request parameters; the custom filter's query is cleared so
     * that search text only comes from debouncedSearchQuery.
     */
    private val requestParams: Flow<EventDateFilter> = combine(
        uiState.map { it.activeFilter }.distinctUntilChanged(),
        uiState.map { it.customFilter }.distinctUntilChanged(),
    ) { active, custom ->
        when (active) {
            EventDateListState.ActiveFilter.All -> EventDateFilter()
            EventDateListState.ActiveFilter.Custom -> custom.copy(query = null)
            is EventDateListState.ActiveFilter.Day -> EventDateFilter(days = listOf(active.day))
        }
    }.distinctUntilChanged()

    private val selectedIdsState = MutableStateFlow<Set<String>>(emptySet())
    private val selectedIds: StateFlow<Set<String>> = selectedIdsState

    private val repository: EventDateRepository = EventDateRepository.builder().build()

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the flow properties it uses.
     */
    init {
        loadFilterOptions()
        observeEventDates()
    }

    private fun applyEventFilter(event: EventDateListAction.QuickFilterClicked) {
        uiState.update { current ->
            val newFilter = when (val item = event.filter) {
                EventDateListState.DateListItem.All -> EventDateListState.ActiveFilter.All
                is EventDateListState.DateListItem.Day -> EventDateListState.ActiveFilter.Day(item.day)
            }
            current.copy(activeFilter = newFilter)
        }
    }

    private fun applyCategoryFilter(event: EventDateListAction.SetCustomFilters) {
        val customFilter = event.filter.copy(query = null)
        uiState.update { current ->
            val activeFilter = if (event.filter.hasSelections) {
                EventDateListState.ActiveFilter.Custom
            } else {
                EventDateListState.ActiveFilter.All
            }
            current.copy(customFilter = customFilter, activeFilter = activeFilter)
        }
    }

    private fun toggleFavorite(event: EventDateListAction.ToggleFavorite) {
        // An id that confirmByRealmId does not resolve makes the whole toggle a no-op: no
        // tracking, no id change, no sync.
        val item = repository.confirmByRealmId(event.eventDateId) ?: return
        repository.getSourceRealm().executeTransaction { realm ->
            val source = this.repository.insert(item)
            AnalyticsTracker.getInstance().trackAction(
                TrackingParams(
                    AnalyticsTracker.PageKind.EVENT_DATE_LIST.toString(),
                    if (source.isPending) {
                        AnalyticsTracker.UserAction.FAVORITE_REMOVE.toString()
                    } else {
                        AnalyticsTracker.UserAction.FAVORITE_ADD.toString()
                    },
                    AnalyticsTracker.ContentType.EVENT_DATE.toString(),
                    listOfNotNull(item.organization),
                    item.id,
                    item.name,
                )
            )
            // The marker holds the current time in milliseconds and the pending flag, and it is
            // set inside the same transaction as the insert.
            source.setTrigger(SyncMarker(Date().time, source.isPending))
            EventBus.getDefault().post(FavoritesChangedEvent())
        }
        // Runs after the transaction returns and flips membership: with {"a"}, toggling "a" gives
        // {} and toggling "b" gives {"a","b"}.
        selectedIdsState.update { ids ->
            if (event.eventDateId in ids) ids - event.eventDateId else ids + event.eventDateId
        }
        favoriteManager.scheduleSync()
    }

    /**
     * A null result leaves the existing filterOptions unchanged, so the previous options stay
     * visible.
     */
    private fun loadFilterOptions(): Job = viewModelScope.launch {
        val opts = getEventDateFilterOptions.fetchFilterOptions(EventDateFilter(curatedMode = curatedMode))
            .getOrNull()
        if (opts != null) {
            uiState.update { it.copy(filterOptions = opts) }
        }
    }

    private fun observeEventDates() {
        combine(debouncedSearchQuery, requestParams) { query, filter -> query to filter }
            .flatMapLatest { (query, filter) ->
                flow {
                    // Blank text is sent as no query, so "  " behaves like an empty search.
                    // curatedMode from the constructor always replaces the filter's own value.
                    val result = eventDateService.getFilteredEventDates(filter.copy(query = query.takeIf { it.isNotBlank() }, curatedMode = curatedMode))
                    emit(result.getListOrEmpty())
                }.onStart { uiState.update { it.copy(loading = true) } }
            }
            .onEach { items -> uiState.update { it.copy(loading = false, items = items) } }
            .launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        repository.close()
    }

    override fun onEvent(event: EventDateListAction) {
        when (event) {
            is EventDateListAction.LoadItems -> {
                // A null query becomes "", which later reaches the request as no query.
                uiState.update { it.copy(queryFilterValue = event.query ?: "") }
            }

            is EventDateListAction.QuickFilterClicked -> applyEventFilter(event)
            is EventDateListAction.SetCustomFilters -> applyCategoryFilter(event)
            is EventDateListAction.ToggleFavorite -> toggleFavorite(event)
        }
    }

    /**
     * These flows are cold, so each collector builds its own chain on top of uiState.
     */
    fun getRequestParams(): Flow<EventDateFilter> = requestParams
    fun getDebouncedSearchQuery(): Flow<String> = debouncedSearchQuery

    fun getListState(): LazyListState = listState

    fun getState(): StateFlow<EventDateListState> = state

    fun getSelectedIds(): StateFlow<Set<String>> = selectedIds

    interface Factory {
        fun create(initialFilter: String?, curatedMode: ListFilter): EventDateListViewModel
    }
}
