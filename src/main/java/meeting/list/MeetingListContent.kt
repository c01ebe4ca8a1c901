/*
 * Renders a paged meeting list screen in Compose: an optional direction filter bar, then a body
 * chosen from the Paging refresh state (a spinner, an error with retry, an empty message or the
 * list). MeetingListContent collects the view model's direction filter and paging flow and hands
 * the items to MeetingList, which builds rows through buildMeetingList. That builder inserts a
 * sticky date header wherever the formatted start date changes between neighbouring items, then
 * adds a footer row from the append state. Both retry paths call pagingItems.retry(). A single
 * LazyListState is shared so the list can be scrolled to the top when the direction changes after
 * the first run of the effect.
 */
package meeting.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.meeting.MeetingUiItem
import app.meeting.MeetingCell
import app.res.R2.ColorValueIds
import app.res.R2.StringIds
import filterbar.QuickFilter
import filterbar.filterBar
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Top-level Composable that renders the meeting list screen.
 *
 * Drives a Paging 3 [LazyPagingItems] collection and a [LazyListState]. The list
 * is re-anchored to index 0 whenever the direction filter changes after the
 * first composition.
 *
 * @param viewModel  The [MeetingListViewModel] supplying the paging data and
 *                   filter state.
 */
@Composable
fun MeetingListContent(viewModel: MeetingListViewModel) {
    val direction by viewModel.directionFilter.collectAsState()
    val isFilterBarVisible = viewModel.isDirectionFilterBarVisible
    val listState = rememberLazyListState()
    // Starts false so the effect's first run, on initial composition, does not scroll. remember
    // keeps the flag across recompositions, so every later direction change does scroll.
    val shouldANchorTop = remember { mutableStateOf(false) }
    val pagingItems = viewModel.pagingItems.collectAsLazyPagingItems()
    val isRefresh = pagingItems.loadState.refresh
    val isAppend = pagingItems.loadState.append

    // The effect is keyed on direction, so it restarts on each new value. For example, starting on
    // ALL sets the flag without scrolling, and a later switch to INCOMING restarts the effect and
    // scrolls to index 0.
    LaunchedEffect(direction) {
        if (shouldANchorTop.value) {
            listState.scrollToItem(0)
        }
        shouldANchorTop.value = true
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isFilterBarVisible) {
            // Builds three chips, and only the one whose id equals the current direction is marked
            // selected. A click hands that chip's id to viewModel.setDirectionFilter.
            val filterList = listOf(
                QuickFilter(
                    selected = direction == MeetingFilter.ALL,
                    id = MeetingFilter.ALL,
                    text = stringResource(StringIds.meeting_filter_all)
                ),
                QuickFilter(
                    selected = direction == MeetingFilter.INCOMING,
                    id = MeetingFilter.INCOMING,
                    text = stringResource(StringIds.meeting_filter_incoming)
                ),
                QuickFilter(
                    selected = direction == MeetingFilter.OUTGOING,
                    id = MeetingFilter.OUTGOING,
                    text = stringResource(StringIds.meeting_filter_outgoing)
                )
            )
            filterBar(
                modifier = Modifier.padding(top = 24.dp),
                filterMenuItem = null,
                quickFilterItems = filterList,
                onQuickFilterClick = viewModel::setDirectionFilter
            )
        }

        // Picks the body from the refresh state. Each branch takes weight(1f) so it fills the
        // space left below the filter bar.
        when (isRefresh) {
            is LoadState.Loading -> LoadingContent(Modifier.fillMaxWidth().weight(1f))
            is LoadState.Error -> ErrorContent(
                retry = { pagingItems.retry() },
                modifier = Modifier.fillMaxWidth().weight(1f)
            )
            is LoadState.NotLoading -> {
                // With refresh finished and no items, the empty message appears only when append
                // reports endOfPaginationReached. Otherwise more pages may still arrive, so a
                // spinner is shown.
                if (pagingItems.itemCount == 0) {
                    if (isAppend is LoadState.NotLoading && isAppend.endOfPaginationReached)
                        EmptyContent(Modifier.fillMaxWidth().weight(1f))
                    else
                        LoadingContent(Modifier.fillMaxWidth().weight(1f))
                } else {
                    MeetingList(pagingItems, listState, Modifier.fillMaxWidth().weight(1f))
                }
            }
        }
    }
}

// ── List ──────────────────────────────────────────────────────────────────────

/**
 * Scrollable list of meeting items with automatic date-group headers.
 *
 * Iterates [pagingItems] between sticky date headers via [buildMeetingList],
 * and appends a footer loading spinner / error row while further pages load
 * or fail to load.
 *
 * @param pagingItems  A [LazyPagingItems] wrapper around the paging data source.
 * @param listState    [LazyListState] used to anchor the scroll position on filter change.
 * @param modifier     Applied to the [LazyColumn].
 */
@Composable
private fun MeetingList(
    pagingItems: LazyPagingItems<MeetingUiItem>,
    listState: LazyListState,
    modifier: Modifier = Modifier
) {
    // Created once and kept across recompositions. The pattern is date-only in the default locale,
    // so all items from the same day format to the same string and share a header.
    val dateFormatter = remember {
        SimpleDateFormat("d MMM yyyy", Locale.getDefault())
    }

    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = 12.dp),
        state = listState
    ) {
        buildMeetingList(pagingItems, dateFormatter, this)
    }
}

@OptIn(ExperimentalFoundationApi::class)
private fun LazyListScope.buildMeetingList(
    pagingItems: LazyPagingItems<MeetingUiItem>,
    dateFormatter: SimpleDateFormat,
    lazyListScope: LazyListScope
) {
    // Holds the header text of the previous non-null item. Adjacent items on the same day share
    // one header, but if a date reappears after a different one, a second header is emitted.
    var lastDateStr: String? = null

    for (index in 0 until pagingItems.itemCount) {
        // peek reads the item without triggering a page load, so building the list structure loads
        // nothing. A null here is a placeholder: it gets no date string and therefore no header.
        val item = pagingItems.peek(index)
        val dateStr = item?.let { dateFormatter.format(it.startTime) }

        if (dateStr != null && dateStr != lastDateStr) {
            lastDateStr = dateStr
            lazyListScope.stickyHeader(
                content = { DateHeader(dateStr) }
            )
        }

        // The key is the item's hashCode, and placeholders fall back to an index-based string so
        // they still get a key.
        lazyListScope.item(
            key = item?.hashCode() ?: "placeholder-$index"
        ) {
            // Indexing with get, unlike peek, lets Paging know this row is being shown so it can
            // load nearby pages. A null result renders an empty slot.
            val meeting = pagingItems[index]
            if (meeting != null) {
                MeetingCell(
                    meeting = meeting,
                    modifier = androidx.compose.ui.Modifier.Companion
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                )
            }
        }
    }

    // The footer depends on the append state: a spinner while the next page loads, a retry row if
    // it failed, and nothing when NotLoading.
    when (pagingItems.loadState.append) {
        is LoadState.Loading -> lazyListScope.item { LoadingRow() }
        is LoadState.Error -> lazyListScope.item {
            ErrorRow(
                retry = { pagingItems.retry() },
                modifier = Modifier.fillMaxWidth()
            )
        }
        else -> Unit
    }
    // A trailing spacer that keeps the last row or footer off the bottom edge.
    lazyListScope.item { Spacer(Modifier.height(16.dp)) }
}

// ── State composables ────────────────────────────────────────────────────────

@Composable
private fun DateHeader(date: String) {
    val color = colorResource(ColorValueIds.date_header_text)
    val style = MaterialTheme.typography.subtitle2.copy(
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium
    )
    // The header is painted with the theme background so rows scrolling under the sticky header do
    // not show through it.
    Text(
        text = date,
        style = style,
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colors.background
            )
            .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp)
    )
}

@Composable
private fun LoadingContent(modifier: Modifier = Modifier) {
    // fillMaxSize is applied after the caller's weight so the spinner is centred in the body area.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
private fun ErrorContent(
    retry: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Reuses the inline error row but stretches it over the whole body for a failed refresh.
    ErrorRow(retry, modifier.fillMaxSize())
}

@Composable
private fun ErrorRow(
    retry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = stringResource(StringIds.meeting_list_error))
        Spacer(modifier = Modifier.height(8.dp))
        // Modifier order matters here. The outer 4dp top padding sits outside the background and
        // tap area, while the inner 12dp/8dp padding is included in both, which enlarges the
        // tappable region.
        Text(
            text = stringResource(StringIds.retry),
            modifier = Modifier
                .padding(top = 4.dp)
                .background(MaterialTheme.colors.surface)
                .clickable { retry() }
                .padding(horizontal = 12.dp, vertical = 8.dp),
            color = MaterialTheme.colors.secondary
        )
    }
}

@Composable
internal fun LoadingRow() {
    // Fills only the width, not the full size, because it is placed as an item inside the
    // LazyColumn footer.
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
private fun EmptyContent(modifier: Modifier = Modifier) {
    // Centres the empty-list message in the body space given by the caller's weighted modifier.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text = stringResource(StringIds.meeting_list_empty))
    }
}
