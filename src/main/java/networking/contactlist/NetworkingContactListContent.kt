/*
 * Renders a searchable contact list screen in two layers. The stateful overload collects the view
 * model's uiState and uiItems flows as Compose state and scrolls the shared listState back to the
 * top when the search or refresh triggers change. It then hands plain values to the stateless
 * overload, which draws the search bar, the contact action bar, the list and two progress
 * indicators. Every user action leaves the stateless layer only as a ContactListEvent passed to
 * onEvent, which the stateful overload wires to the view model's onEvent.
 */
package networking.contactlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import app.list2.ListEntry
import app.list2.SearchBar
import app.list2.NetworkingItemList
import listaction.ListAction
import contactlist.ContactListEvent
import contactlist.NetworkingContactItem
import contactlist.NetworkingContactListState
import app.sections2.PersonListItem

@Composable
fun NetworkingContactListContent(
    viewModel: NetworkingContactListViewModel,
) {
    // Each new emission of these flows recomposes the screen. uiState carries the query text and
    // both loading flags.
    val uiState by viewModel.uiState.collectAsState()
    val uiItems by viewModel.uiItems.collectAsState()
    // The scroll state comes from the view model, so the effect below and the rendered list move
    // the same instance.
    val listState: LazyListState = viewModel.listState

    // Scroll back to the top whenever the query or the refresh counter changes after its initial value
    LaunchedEffect(Unit) {
        // Both triggers are mapped to Unit so either one runs the same scroll. drop(1) skips each
        // flow's first value, so entering the screen does not scroll. collectLatest cancels a
        // scroll still running when a newer trigger arrives.
        merge(
            viewModel.query
                .drop(1)
                .map { Unit },
            viewModel.refreshCounter
                .drop(1)
                .map { Unit },
        )
            .collectLatest {
                // This jumps straight to the first item without animating.
                listState.scrollToItem(0)
            }
    }

    // The event callback is passed as a bound reference, so the stateless overload never touches
    // the view model.
    NetworkingContactListContent(uiState, uiItems, viewModel::onEvent, listState)
}

@Composable
fun NetworkingContactListContent(
    state: NetworkingContactListState,
    list: List<ListEntry<NetworkingContactItem>>?,
    onEvent: (ContactListEvent) -> Unit,
    listState: LazyListState
) {
    Box(contentAlignment = Alignment.TopStart) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each text change sends LoadItems with the full new text. The field shows
            // state.queryFilterValue, so what it displays follows the view model's state.
            SearchBar(
                filterQuery = state.queryFilterValue,
                onValueChange = {
                    onEvent(ContactListEvent.ListEvent(ListAction.LoadItems(it)))
                },
                modifier = Modifier
                    .zIndex(10f)
            )

            Box(contentAlignment = Alignment.TopStart) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    with(NetworkingContactListContentInternal) {
                        // The two buttons send the same event and differ only in the DownloadMode
                        // they pass.
                        ContactActionBar(
                            downloadContactsFileClicked = {
                                onEvent(
                                    ContactListEvent.OnDownloadContacts(ContactListEvent.OnDownloadContacts.DownloadMode.SAVE_ZIP_TO_DOWNLOADS)
                                )
                            },
                            shareContactsFileClicked = {
                                onEvent(ContactListEvent.OnDownloadContacts(ContactListEvent.OnDownloadContacts.DownloadMode.SHARE_FILE))
                            }
                        )
                    }
                    // The list is shown only when items exist and nothing is loading. For example,
                    // if list is non-null but loading is true, only the progress indicator
                    // appears.
                    if (list != null && !state.loading) {
                        // Pulling the list down sends Refresh, not a separate page request.
                        NetworkingItemList(
                            items = list,
                            listItemFunction = { item ->
                                when (item) {
                                    is NetworkingContactItem.UserItem -> {
                                        // A row tap sends OnItemClick, and the favorite option
                                        // sends OnItemOptionClick for the same item.
                                        PersonListItem(
                                            person = item.uiMergedPerson,
                                            onClick = {
                                                onEvent(ContactListEvent.ListEvent(ListAction.OnItemClick(item, "")))
                                            },
                                            onFavoriteOptionClick = {
                                                onEvent(ContactListEvent.ListEvent(ListAction.OnItemOptionClick(item)))
                                            }
                                        )
                                    }
                                }
                            },
                            listState = listState,
                            onRefresh = {
                                onEvent(ContactListEvent.Refresh)
                            }
                        )
                    }
                }
                // Both indicators come after the Column in this Box, so they draw over the list
                // area. They read separate flags, so either or both may show at once.
                NetworkingContactListContentInternal.ListProgressIndicator(state.loading)
                NetworkingContactListContentInternal.DownloadProgressIndicator(state.downloadLoading)
            }
        }
    }
}
