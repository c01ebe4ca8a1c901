/*
 * Drives a paged list of incoming match requests from people and exhibitors. It loads pages from
 * the backend, turns each result into a list row, and publishes an immutable state snapshot
 * through LiveData, which the UI observes as uiState. User intents arrive through dispatchEvent
 * and lead to paging, refresh, search, opening a profile, or a connection action. A connection
 * action hides the row, resets it, or sends a one-off effect over a channel. Every change goes
 * through updateState, which replaces the state field and posts it, and updateItem swaps one row
 * by id. The view model registers on the default EventBus in init and unregisters in onCleared, so
 * connection changes made elsewhere update or reload this list.
 */
package matchrequest

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.backend.BackendHelper
import app.backend.MatchItemsPage
import app.backend.MatchRepository
import app.content3.MatchRecord
import app.event3.MatchConnectionRequestSuccessfulEvent
import app.exhibitor2.ExhibitorRealm
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import app.extensions.toCustomDialog
import app.listitem.ExhibitorItem
import app.listitem.SotUserItem
import app.pages.PageManager2
import app.res.StringIds
import app.runtime.ActivityTracker
import app.viewmodel2.BaseViewModel
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import javax.inject.Inject

class MatchRequestListViewModel @Inject constructor(
    private val pageManager: PageManager2,
    private val contextProvider: ActivityTracker,
) : BaseViewModel<MatchRequestEvent>() {
    companion object {
        /**
         * Page size sent with every fetch.
         */
        private const val LIST_SIZE: Int = 25
    }

    /**
     * Handlers read values such as page and searchFilter from this field, not from the LiveData,
     * because postValue delivers later and asynchronously.
     */
    private var state = MatchRequestListState()
    private val stateLiveData = MutableLiveData(state)
    val uiState = stateLiveData.map { it.toUiState() }

    /**
     * Page index for the next fetchNextPage: refresh resets it to 0 and loadMore sets it to
     * state.page + 1.
     */
    private var currentPage = 0

    /**
     * receiveAsFlow hands each effect to only one collector, and the buffer lets send return
     * without waiting until the buffer is full.
     */
    private val effectChannel = Channel<MatchRequestState>(Channel.BUFFERED)
    val effects: Flow<MatchRequestState> = effectChannel.receiveAsFlow()

    init {
        EventBus.getDefault().register(this)
        // The first page starts loading as soon as the view model is created.
        fetchNextPage()
    }

    private fun updateItem(
        item: MatchRequestListItem.MatchRequestItem,
        updateFunction: (MatchRequestListItem.MatchRequestItem) -> MatchRequestListItem.MatchRequestItem,
    ) {
        val list = state.requestElements ?: return
        // Rows are matched by id, not by equality, so a stale copy of a row from an earlier event
        // still finds the current row; if the list is null or the id is gone (for example after a
        // refresh), nothing changes.
        val currentItem = list.find { it.id == item.id } ?: return
        val index = list.indexOf(currentItem)
        if (index < 0) return
        val newItem = updateFunction(currentItem)
        // The row is swapped in a copy, so the new state holds a fresh list and the old snapshot
        // stays untouched.
        list.toMutableList().apply {
            removeAt(index)
            add(index, newItem)
        }.let { newList ->
            updateState {
                it.copy(
                    requestElements = newList,
                )
            }
        }
    }

    private fun updateState(updateFunction: (MatchRequestListState) -> MatchRequestListState) {
        state = updateFunction(state)
        // postValue can be called from any thread; several quick posts may merge, so observers may
        // see only the latest snapshot.
        stateLiveData.postValue(state)
    }

    private fun onActionButtonClick(event: MatchRequestEvent.ActionButtonClickEvent) {
        viewModelScope.launch {
            // ACCEPT runs at once, while SUSPEND and CANCEL first ask for confirmation; the
            // negative button leaves the row unchanged and await suspends until the dialog closes.
            when (event.responseType) {
                MatchRepository.ConnectionAction.ACCEPT -> doAction(event)

                MatchRepository.ConnectionAction.SUSPEND -> {
                    AlertDialog.Builder(contextProvider.getContext())
                        .toCustomDialog()
                        .apply {
                            setTitle(StringIds.suspendRequestDialogTitle)
                            setMessage(StringIds.suspendRequestDialogMessage)
                        }
                        .withNegativeButton(StringIds.suspendRequestDialogNegative) { _, _ -> }
                        .withPositiveButton(StringIds.suspendRequestDialogPositive) { _, _ ->
                            doAction(event)
                        }
                        .await()
                }

                MatchRepository.ConnectionAction.CANCEL -> {
                    AlertDialog.Builder(contextProvider.getContext())
                        .toCustomDialog()
                        .apply {
                            setTitle(StringIds.cancelRequestDialogTitle)
                            setMessage(StringIds.cancelRequestDialogMessage)
                        }
                        .withNegativeButton(StringIds.cancelRequestDialogNegative) { _, _ -> }
                        .withPositiveButton(StringIds.cancelRequestDialogPositive) { _, _ ->
                            doAction(event)
                        }
                        .await()
                }

                // The list's buttons send only the three actions above.
                else -> Unit
            }
        }
    }

    private suspend fun doAction(event: MatchRequestEvent.ActionButtonClickEvent) {
        // The row shows a spinner before the network call starts.
        updateItem(event.requestItem) { item ->
            item.copy(
                loading = true,
            )
        }

        // For exhibitors, a true result from deleteOrganizationConnection maps to UNRELATED, which hides
        // the row. A false result falls to the else branch.
        val connectionState = when (event.requestItem.type) {
            // A null response leaves connectionState null, which the failure branch below handles.
            ParticipantType.PERSON -> {
                val connectionResponse =
                    BackendHelper.requestSotUserConnection(event.requestItem.id, event.responseType)
                connectionResponse?.connectionStatus
            }

            ParticipantType.EXHIBITOR -> {
                if (BackendHelper.deleteOrganizationConnection(event.requestItem.id)) {
                    MatchConnectionStatus.UNRELATED
                } else {
                    MatchConnectionStatus.REQUESTED
                }
            }
        }

        // UNRELATED, CONNECTED and IGNORED hide the row, null reports a failure, and any other
        // status (for example REQUESTED from a failed exhibitor delete) clears the spinner and
        // sets the row to UNDEFINED.
        when (connectionState) {
            MatchConnectionStatus.UNRELATED,
            MatchConnectionStatus.CONNECTED,
            MatchConnectionStatus.IGNORED,
            -> {
                updateItem(event.requestItem) { item ->
                    item.copy(
                        visible = false,
                    )
                }
            }

            // No response from the backend: report the failure
            null -> {
                // The effect is sent before the spinner is cleared on the row.
                effectChannel.send(MatchRequestState.RequestFailed)
                updateItem(event.requestItem) { item ->
                    item.copy(
                        loading = false,
                    )
                }
            }

            else -> {
                updateItem(event.requestItem) { item ->
                    item.copy(
                        loading = false,
                        connectionState = MatchConnectionStatus.UNDEFINED
                    )
                }
            }
        }
    }

    /**
     * Returns the launched Job and clears any earlier error while the page loads.
     */
    private fun fetchNextPage() = viewModelScope.launch {
        updateState {
            it.copy(
                isError = false,
                isLoading = true
            )
        }

        try {
            // For example, after page 2 has loaded, loadMore asks for page 3 with 25 items, using
            // the current search filter.
            val page =
                BackendHelper.fetchMatchItems(MatchRepository.MatchConnectionType.REQUESTED, currentPage, LIST_SIZE, state.searchFilter)
            onPageLoaded(page)
        } catch (e: Exception) {
            // On any exception, the rows already loaded stay, and the early return skips the final
            // isLoading update because it is already done here.
            updateState {
                it.copy(
                    isError = true,
                    isLoading = false,
                )
            }
            return@launch
        }

        updateState {
            it.copy(
                isLoading = false,
            )
        }
    }

    /**
     * Takes the first letter of the first word and of the last word, in upper case: "anna maria
     * berg" gives "AB", "anna" gives "A", "anna " gives "A" because the blank last part is
     * skipped, and "" gives "".
     */
    private fun toInitials(name: String): String {
        val split = name.split(" ")
        val first = split[0].firstOrNull()?.uppercase().orEmpty()
        if (split.size == 1) return first
        val last = split.last().takeIf { it.isNotBlank() }

        return buildString {
            append(first)
            append(last?.first()?.uppercase().orEmpty())
        }
    }

    private fun onPageLoaded(result: MatchItemsPage) {
        // New rows are added after the existing ones, so refresh must set requestElements to null
        // first to start from an empty list.
        var list = state.requestElements.orEmpty()
        // Items that are neither SotUserItem nor ExhibitorItem, and exhibitor items with a null
        // entity, are dropped.
        list = list.plus(result.matchItems.mapNotNull { item ->
            if (item is SotUserItem) {
                item.entity.toMatchRequestItem(item.group)
            } else {
                (item as? ExhibitorItem)?.entity?.toMatchRequestItem(item.group)
            }
        })

        if (list.isNotEmpty()) {
            // distinctBy keeps the first occurrence, so a row that is already listed keeps its
            // local viewed and loading flags when a later page returns it again.
            list = list.distinctBy { it.id }
        }

        updateState {
            it.copy(
                requestElements = list,
                hasNextPage = result.hasNextPage,
                unviewedCount = result.unviewedCount,
                page = result.page,
            )
        }
    }

    /**
     * For people, viewed comes from isInitialized and a missing status becomes UNDEFINED.
     */
    private fun MatchRecord.toMatchRequestItem(group: Int) = MatchRequestListItem.MatchRequestItem(
        id = realmId,
        title = name.orEmpty(),
        initials = toInitials(name.orEmpty()),
        subtitle = subtitle.orEmpty(),
        pictureUrl = imageUrl,
        loading = false,
        connectionState = connectionStatusValue ?: MatchConnectionStatus.UNDEFINED,
        type = ParticipantType.PERSON,
        group = group,
        viewed = isInitialized,
        visible = true,
    )

    /**
     * Exhibitor rows always count as viewed, and their title prefers displayName over name.
     */
    private fun ExhibitorRealm.toMatchRequestItem(group: Int) = MatchRequestListItem.MatchRequestItem(
        id = id,
        title = (displayName ?: name).orEmpty(),
        initials = toInitials((displayName ?: name).orEmpty()),
        subtitle = EventTextFormatter.exhibitorStandName(this).orEmpty(),
        pictureUrl = logo,
        loading = false,
        connectionState = connectionStatus,
        type = ParticipantType.EXHIBITOR,
        group = group,
        viewed = true,
        visible = true,
    )

    private fun markPersonViewed(event: MatchRequestEvent.CellItemClickEvent) {
        // The row is marked viewed locally before the backend is told.
        updateItem(event.requestItem) { item ->
            item.copy(
                viewed = true,
            )
        }

        BackendHelper.markProfileViewed(event.requestItem.id)
    }

    private fun openProfile(event: MatchRequestEvent.CellItemClickEvent) {
        when (event.requestItem.type) {
            ParticipantType.PERSON -> {
                pageManager
                    .sessionStore
                    .setUserId(event.requestItem.id)
                    .build()
                    .open()
                // Only person profiles are marked viewed; exhibitor profiles just open.
                markPersonViewed(event)
            }

            ParticipantType.EXHIBITOR -> {
                pageManager
                    .imageCache
                    .setOrganizationId(event.requestItem.id)
                    .build()
                    .open()
            }
        }
    }

    private fun refresh() {
        // Resets paging and clears the rows, so the next onPageLoaded starts from empty instead of
        // appending.
        currentPage = 0
        updateState {
            it.copy(
                requestElements = null,
                isError = false,
            )
        }
        fetchNextPage()
    }

    private fun loadMore() {
        // The next page comes from the page number the backend last returned, not from
        // currentPage.
        currentPage = state.page + 1
        fetchNextPage()
    }

    private fun onSearchQueryChanged(event: MatchRequestEvent.Search) {
        // Null and empty queries count as equal, so an unchanged query does not start a new fetch.
        if (state.searchFilter.orEmpty() == event.query.orEmpty()) return
        updateState {
            it.copy(
                searchFilter = event.query.orEmpty(),
            )
        }
        refresh()
    }

    override fun dispatchEvent(event: MatchRequestEvent) {
        when (event) {
            is MatchRequestEvent.ActionButtonClickEvent -> onActionButtonClick(event)
            MatchRequestEvent.FetchNextPage -> loadMore()
            MatchRequestEvent.ReloadPage -> refresh()
            is MatchRequestEvent.Search -> onSearchQueryChanged(event)
            is MatchRequestEvent.CellItemClickEvent -> openProfile(event)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Matches the register call in init, so the bus stops delivering events to a cleared view
        // model.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onPersonConnectionRequestSuccessfulEvent(event: MatchConnectionRequestSuccessfulEvent) {
        // A final status hides the matching row and records that status; REQUESTED and OPENREQUEST
        // reload the whole list, since the request may be new; other statuses are ignored, and an
        // unknown targetId changes nothing.
        when (event.connectionStatus) {
            MatchConnectionStatus.CONNECTED,
            MatchConnectionStatus.IGNORED,
            MatchConnectionStatus.UNRELATED,
            -> {
                state.requestElements
                    ?.find { it.id == event.targetId }
                    ?.let { item ->
                        updateItem(item) {
                            it.copy(
                                connectionState = event.connectionStatus,
                                visible = false,
                            )
                        }
                    }
            }

            MatchConnectionStatus.REQUESTED,
            MatchConnectionStatus.OPENREQUEST,
            -> {
                refresh()
            }

            else -> {}
        }
    }
}
