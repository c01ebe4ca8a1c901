/*
 * Keeps the requests list screen state: bumping pageIndex reloads schedule items, and a filter
 * choice narrows them for display. Each load emits a loading state and then the result, while
 * requestItems holds the last good list, so a failed load falls back to it. state combines that
 * data with the active filter. The init block and the InvalidateData event both bump pageIndex,
 * which restarts loading.
 */
package app.hilt

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.viewModelScope
import app.requests.ItemsSource
import app.requests.ScheduleItem
import app.viewmodel2.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

@StabilityInferred(parameters = 0)
class RequestsListViewModel @Inject constructor (
  private val requestsItemProvider: ItemsSource
) : BaseViewModel<RequestsListAction>() {

  private data class DataState(
    val isLoading: Boolean = false,
    val items: List<ScheduleItem> = emptyList(),
  )

  @StabilityInferred(parameters = 0)
  data class UiState(
    val isLoading: Boolean = false,
    val items: List<ScheduleItem> = emptyList(),
    val activeFilter: RequestsFilter = RequestsFilter.ALL,
    val filteredItems: List<ScheduleItem> = emptyList()
  )

  private val pageIndex = MutableStateFlow(0)
  private val requestItems = MutableStateFlow<List<ScheduleItem>>(emptyList())
  private val filter = MutableStateFlow(RequestsFilter.ALL)

  /**
   * flatMapLatest cancels a load still running when pageIndex changes, so after a quick second
   * InvalidateData only the newest load writes requestItems.
   */
  private val dataState: StateFlow<DataState> = pageIndex.flatMapLatest {
    flow {
      // The loading state carries the cached items, so a refresh keeps the current list visible.
      emit(DataState(isLoading = true, items = requestItems.value))
      // A failed load keeps the previously loaded items instead of an error, and loading
      // placeholders are dropped.
      val items = runCatching { requestsItemProvider.loadItems() }
        .onFailure { if (it is CancellationException) throw it }
        .getOrDefault(requestItems.value)
        .filter { it !is ScheduleItem.LoadingItem }
      requestItems.value = items
      emit(DataState(isLoading = false, items = items))
    }
  }.stateIn(viewModelScope, SharingStarted.Eagerly, DataState(isLoading = true))

  private fun incrementPage() {
    pageIndex.value = pageIndex.value + 1
  }

  /**
   * Filtering happens here, so changing the filter reuses the loaded items and never triggers a
   * reload.
   */
  val state = dataState.combine(filter) { data, activeFilter ->
    UiState(
      data.isLoading,
      data.items,
      activeFilter,
      data.items.filterByType(activeFilter)
    )
  }.stateIn(viewModelScope, SharingStarted.Eagerly, UiState(isLoading = true))

  init {
    incrementPage()
  }

  override fun handleEvent(event: RequestsListAction) {
    when (event) {
      RequestsListAction.InvalidateData -> incrementPage()
      is RequestsListAction.FilterSelected -> filter.value = event.filter
    }
  }

  private fun List<ScheduleItem>.filterByType(
    filter: RequestsFilter
  ): List<ScheduleItem> = when (filter) {
    RequestsFilter.ALL -> this
    RequestsFilter.MEETINGS -> filter { it is ScheduleItem.MeetingItem }
    // MATCHMAKING keeps only user items, so items of any other kind show only under ALL.
    RequestsFilter.MATCHMAKING -> filter { it is ScheduleItem.UserItem }
  }
}
