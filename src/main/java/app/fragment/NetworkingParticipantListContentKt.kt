/*
 * Renders a searchable, paged list of networking participants, with a search bar, a filter bar and
 * a bottom sheet for editing a custom filter. The stateful composable collects state, paging items
 * and scroll state from the view model, runs two long-lived effects and passes layout to a
 * stateless body. The body turns user actions into ParticipantEvent values sent back through
 * onEvent. Sheet edits stay in a local draft and reach the view model only when the sheet hides,
 * while search or filter changes move the list back to the top.
 */
package app.fragment

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.contacts.ContactFilter
import app.list2.ListEntry
import app.list2.NetworkingItemList
import app.list2.SearchBar
import app.res.AppColors2
import app.res.AppStrings
import app.sections2.PersonListItem
import app.sections2.RenderItem
import ui.sheet.FullScreenScrimModalBottomSheet
import filterbar.filterBar
import filterbar.MenuItem2
import filterbar.QuickFilter
import listaction.ListAction
import participants.model.ParticipantEvent
import participants.model.ParticipantListItem
import participants.model.ParticipantListState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun NetworkingParticipantListContent(viewModel: NetworkingParticipantListViewModel) {
    val uiState by viewModel.uiState.collectAsState()
    val lazyPagingItems = viewModel.listItems.collectAsLazyPagingItems()
    // The scroll state comes from the view model instead of being remembered here, so its lifetime
    // follows the view model rather than this composition.
    val lazyListState = viewModel.listState
    val filterOptions = viewModel.filterOptions
    val coroutineScope = rememberCoroutineScope()
    // With skipHalfExpanded set, the sheet moves straight between Hidden and Expanded.
    val modalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )

    // The draft filter is keyed on uiState.customFilter, so whenever the view model publishes a
    // new custom filter, the draft resets to it and drops any unsaved edits.
    var filterValue by remember(uiState.customFilter) { mutableStateOf(uiState.customFilter) }

    // Scroll to the top whenever the search query or the selected filter changes,
    // and once more after the resulting refresh has finished loading.
    LaunchedEffect(Unit) {
        // drop(1) skips each source's first emission so opening the screen does not scroll, and
        // map {} reduces both sources to Unit so they can be merged. collectLatest cancels a
        // pending wait below when a newer change arrives.
        merge(
            viewModel.searchQuery.drop(1).map {},
            snapshotFlow { uiState.feUserFilter }.drop(1).distinctUntilChanged().map {}
        ).collectLatest {
            // This first scroll happens at once, before the new data has loaded.
            lazyListState.scrollToItem(0)

            var hasSeenLoading = false

            // first finishes only after a Loading is followed by NotLoading, or at once on Error.
            // For example, NotLoading then Loading then NotLoading returns on the third value,
            // because the first NotLoading comes while hasSeenLoading is still false. If no
            // Loading ever appears, it suspends until a later change cancels it.
            val refreshState = snapshotFlow { lazyPagingItems.loadState.refresh }
                .first { state ->
                    when (state) {
                        is LoadState.Loading -> {
                            hasSeenLoading = true
                            false
                        }
                        is LoadState.NotLoading -> hasSeenLoading
                        is LoadState.Error -> true
                    }
                }

            // The second scroll runs only after a completed refresh, so an Error result leaves the
            // position alone.
            if (hasSeenLoading && refreshState is LoadState.NotLoading) {
                lazyListState.scrollToItem(0)
            }
        }
    }

    // Apply the edited custom filter once the sheet has been dismissed.
    val currentFilterValue by rememberUpdatedState(filterValue)
    // rememberUpdatedState lets this effect, which starts once, read the latest draft without
    // restarting. drop(1) ignores the initial hidden value, and every later change to hidden sends
    // the draft, whether the sheet was swiped away or dismissed by the scrim.
    LaunchedEffect(Unit) {
        snapshotFlow { modalBottomSheetState.isVisible }
            .drop(1)
            .collect { isVisible ->
                if (!isVisible) {
                    viewModel.onEvent(ParticipantEvent.SetCustomFiltersEvent(currentFilterValue))
                }
            }
    }

    // The filter button opens the sheet inside a coroutine, because show suspends while it
    // animates.
    ParticipantListBody(
        state = uiState,
        lazyPagingItems = lazyPagingItems,
        lazyListState = lazyListState,
        onEvent = viewModel::onEvent,
        onFilterClick = {
            coroutineScope.launch {
                modalBottomSheetState.show()
            }
        }
    )

    // In the sheet, each criterion change replaces the draft with applyCriterion's result, and
    // reset swaps in a default CustomFilter. Neither reaches the view model until the sheet hides.
    FullScreenScrimModalBottomSheet(
        state = modalBottomSheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        backgroundColor = colorResource(AppColors2.sheet_background),
        sheetContent = {
            FilterSelectionContent(
                filterGroups = uiState.customFilterGroups,
                activeFilter = filterValue,
                filterValueNameMap = filterOptions,
                onCustomFilterChanged = { criterion ->
                    filterValue = filterValue.applyCriterion(criterion)
                },
                onFilterReset = {
                    filterValue = ContactFilter.CustomFilter()
                }
            )
        }
    )
}


/**
 * ParticipantListBody holds no state of its own. It draws from the given state and reports every
 * interaction through onEvent or onFilterClick.
 */
@Composable
private fun ParticipantListBody(
    state: ParticipantListState,
    lazyPagingItems: LazyPagingItems<ListEntry<ParticipantListItem>>,
    lazyListState: LazyListState,
    onEvent: (ParticipantEvent) -> Unit,
    onFilterClick: () -> Unit
) {
    // The active filter is either a custom filter or a quick filter, and the selection marks in
    // the filter bar come from it.
    val selectedFilter = state.feUserFilter

    Column(Modifier) {
        // Every text change sends a LoadItems action carrying the whole query. zIndex(10f) draws
        // the search bar above the views that follow it.
        SearchBar(
            filterQuery = state.queryFilterValue,
            onValueChange = { text ->
                onEvent(
                    ParticipantEvent.ListPageEvent(
                        ListAction.LoadItems(text)
                    )
                )
            },
            modifier = Modifier.zIndex(10f)
        )
        // The menu entry is marked selected while a custom filter is active. A quick filter chip
        // is marked selected only when a quick filter is active and its type matches.
        filterBar(
            modifier = Modifier.padding(top = 24.dp),
            filterMenuItem = MenuItem2(
                selected = selectedFilter is ContactFilter.CustomFilter
            ),
            quickFilterItems = state.quickFilterTypes.map { type ->
                QuickFilter(
                    selected = selectedFilter is ContactFilter.QuickFilter && type == selectedFilter.type,
                    id = type,
                    text =
                        when (type) {
                            // This when is exhaustive over QuickFilterType, so adding a new type
                            // needs a label here before this compiles.
                            ContactFilter.QuickFilterType.ALL -> stringResource(AppStrings.quick_filter_all)
                            ContactFilter.QuickFilterType.RECOMMENDED -> stringResource(AppStrings.quick_filter_recommended)
                            ContactFilter.QuickFilterType.REQUESTS -> stringResource(AppStrings.quick_filter_requests)
                            ContactFilter.QuickFilterType.CONTACTS -> stringResource(AppStrings.quick_filter_contacts)
                            ContactFilter.QuickFilterType.FAVORITES -> stringResource(AppStrings.quick_filter_favorites)
                            ContactFilter.QuickFilterType.MY_COUNTRY -> stringResource(AppStrings.quick_filter_my_country)
                            ContactFilter.QuickFilterType.MY_LANGUAGES -> stringResource(AppStrings.quick_filter_my_languages)
                        }
                )
            },
            onFilterMenuClick = onFilterClick,
            onQuickFilterClick = { type -> onEvent(ParticipantEvent.QuickFilterClickedEvent(type)) }
        )
        // Both row kinds send OnItemClick with the clicked item. Only user rows also send
        // OnItemOptionClick, from their favorite option.
        NetworkingItemList(
            lazyItems = lazyPagingItems,
            listItemFunction = { item ->
                when (item) {
                    is ParticipantListItem.UserListItem -> PersonListItem(
                        person = item.uiMergedPerson,
                        onClick = {
                            onEvent(
                                ParticipantEvent.ListPageEvent(
                                    ListAction.OnItemClick(
                                        item = item,
                                        originPage = ""
                                    )
                                )
                            )
                        },
                        onFavoriteOptionClick = {
                            onEvent(ParticipantEvent.ListPageEvent(ListAction.OnItemOptionClick(item = item)))
                        }
                    )


                    is ParticipantListItem.PlaceholderListItem -> RenderItem(
                        organization = item.getPlaceholder(),
                        onClick = {
                            onEvent(
                                ParticipantEvent.ListPageEvent(
                                    ListAction.OnItemClick(
                                        item = item,
                                        originPage = ""
                                    )
                                )
                            )
                        }
                    )
                }
            },
            listState = lazyListState
        )
    }
}
