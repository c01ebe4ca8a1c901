/*
 * Shows a filterable, pull-to-refresh list of schedule requests from the state of
 * RequestsListViewModel. requestsListContent collects that state, sends InvalidateData on pull and
 * passes the filtered items, loading flag and active filter down to requestsList. requestsList
 * picks one of three views: a full-screen spinner, an empty message or a lazy list, with the last
 * two shown under a quick filter bar. Chip taps go back up as FilterSelected actions. The view
 * model owns all state, and these composables only read it and send actions.
 */
package app.hilt

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.ExperimentalMaterialApi
import app.meeting.MeetingCell
import app.requests.ScheduleItem
import app.res.StringIds
import constants.ConnectionRequestItem
import constants.toRequestModel
import filterbar.QuickFilter
import filterbar.filterBar

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun requestsListContent(viewModel: RequestsListViewModel) {
    val dataState = viewModel.state.collectAsState()
    // The pull indicator spins only while reloading over existing items. A first load with no
    // items gets the centred spinner from loadingContent instead. This checks items, not
    // filteredItems, so loading with items present but none matching the filter shows the pull
    // indicator above the empty message.
    val isLoading = dataState.value.isLoading && dataState.value.items.isNotEmpty()
    // The refresh callback only sends InvalidateData. The refreshing flag comes back through
    // isLoading from the view model.
    val pullRefreshState = rememberPullRefreshState(isLoading, {
        viewModel.handleEvent(RequestsListAction.InvalidateData)
    })

    Box(
        modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        requestsList(
            dataState.value.filteredItems, dataState.value.isLoading, dataState.value.activeFilter
        ) { filter ->
            viewModel.handleEvent(RequestsListAction.FilterSelected(filter))
        }
        // Declared after the list so it draws on top of it.
        PullRefreshIndicator(isLoading, pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
}

@Composable
private fun requestsList(
    list: List<ScheduleItem>,
    isLoading: Boolean,
    activeFilter: RequestsFilter,
    onFilter: (filter: RequestsFilter) -> Unit
) {
    val listState = rememberLazyListState()
    // Kept across recompositions. It is false only during the effect's first run.
    val filterScrolled = remember { mutableStateOf(false) }
    // Scroll back to the top whenever the filter changes, but not on the first composition
    LaunchedEffect(activeFilter) {
        if (filterScrolled.value) {
            listState.scrollToItem(0)
        }
        filterScrolled.value = true
    }
    // While loading with items already present, the list stays visible rather than being swapped
    // for the spinner.
    if (isLoading && list.isEmpty()) {
        loadingContent()
    } else {
        Column(modifier = Modifier.fillMaxSize()) {
            // A chip is marked selected when its id equals activeFilter.
            val quickFilters = listOf(
                QuickFilter(
                    selected = activeFilter == RequestsFilter.ALL,
                    id = RequestsFilter.ALL,
                    text = stringResource(StringIds.requests_filter_all)
                ),
                QuickFilter(
                    selected = activeFilter == RequestsFilter.MEETINGS,
                    id = RequestsFilter.MEETINGS,
                    text = stringResource(StringIds.requests_filter_meetings)
                ),
                QuickFilter(
                    selected = activeFilter == RequestsFilter.MATCHMAKING,
                    id = RequestsFilter.MATCHMAKING,
                    text = stringResource(StringIds.requests_filter_matchmaking)
                )
            )
            // filterMenuItem is null, so the bar shows only the quick filter chips.
            filterBar(
                modifier = Modifier.padding(top = 24.dp),
                filterMenuItem = null,
                quickFilterItems = quickFilters,
                onQuickFilterClick = onFilter
            )
            // The filter bar stays above the empty message, so the user can still switch filters
            // when nothing matches.
            if (list.isEmpty()) {
                emptyContent(modifier = Modifier.fillMaxWidth().weight(1f))
            } else {
                // weight(1f) makes the list fill the height left below the filter bar.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f), state = listState
                ) {
                    items(list) { item ->
                        when (item) {
                            is ScheduleItem.MeetingItem -> {
                                // Horizontal padding is applied before fillMaxWidth, so the cell
                                // spans the width minus 12dp on each side, with 8dp of vertical
                                // spacing.
                                MeetingCell(
                                    meeting = item.toRequestModel(),
                                    modifier = Modifier.padding(horizontal = 12.dp)
                                        .fillMaxWidth()
                                        .padding(vertical = 8.dp)
                                )
                            }

                            is ScheduleItem.LoadingItem -> Unit
                            is ScheduleItem.UserItem -> {
                                // Uses the same modifier chain as MeetingCell, so both kinds of
                                // row line up.
                                ConnectionRequestItem(
                                    requestItem = item,
                                    modifier = Modifier.padding(horizontal = 12.dp)
                                        .fillMaxWidth()
                                        .padding(vertical = 8.dp)
                                )
                            }
                        }
                    }
                    // Adds 100dp of blank space after the last row, so it can scroll up past the
                    // bottom edge.
                    item { Spacer(modifier = Modifier.height(100.dp)) }
                }
            }
        }
    }
}

/**
 * Centres the empty-state text in whatever space the caller's modifier gives.
 */
@Composable
private fun emptyContent(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Text(text = stringResource(StringIds.requests_empty))
    }
}

/**
 * Fills the whole screen because it replaces the filter bar and list while the first load runs.
 */
@Composable
private fun loadingContent() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
