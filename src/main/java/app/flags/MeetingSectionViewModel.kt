/*
 * Builds the item list for one meeting section. The block's filters, possibly widened by screen
 * args, are combined with a refresh signal. Each change restarts a load that first shows two
 * loading placeholders and then the loaded meetings. Refreshes come from a counter that reloadData
 * bumps and from the registry's secondary observer. Screen events change the filters, force a
 * reload, launch the calendar entry screen, or open a full list page with the current filters.
 */
package app.flags

import androidx.lifecycle.viewModelScope
import app.meeting.MeetingItemFilters
import app.meeting.MeetingItemsSource
import app.meeting.MeetingUiItem
import app.pages.PageManager2
import app.result.DualCacheHolder
import app.result.debugOn
import app.result.getListOrEmpty
import app.runtime.ActivityTracker
import app.viewmodel2.BaseViewModel
import calendar.CalendarEntryLauncher
import de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model.ComposeSectionBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import meetinglist.MeetingListState
import meeting.list.MeetingFilter

class MeetingSectionViewModel(
    private val block: ComposeSectionBlock.MeetingSectionBlock,
    private val pageManager: PageManager2,
    private val meetingItemProvider: MeetingItemsSource,
    private val bridge: CalendarEntryLauncher,
    private val contextProvider: ActivityTracker,
    refreshTriggerRegistry: DualCacheHolder,
) : BaseViewModel<ScreenEvent>() {

    interface Factory {
        fun create(block: ComposeSectionBlock.MeetingSectionBlock): MeetingSectionViewModel
    }

    /**
     * Seeded from the block. OnArgsChanged always rebuilds from block.filters, so filters added by
     * earlier args are replaced, not stacked.
     */
    private val activeFilters = MutableStateFlow(block.filters)
    /**
     * Incremented rather than set to a fixed value, because a StateFlow drops a value equal to its
     * current one, and an unchanged value would not trigger a reload.
     */
    private val reloadCounter = MutableStateFlow(0)

    /**
     * Conflated because any pending signal means the same thing: reload with the current filters.
     */
    private val refreshFlow: Flow<Unit> = merge(
        reloadCounter.map { Unit },
        refreshTriggerRegistry.secondary.observeAny()
    ).conflate()

    // Loading entries shown until the section items are loaded
    private val placeholders = listOf(MeetingListState.Loading, MeetingListState.Loading)

    /**
     * combine emits only after both sources have emitted once. transformLatest cancels a load
     * still running when a newer signal arrives, so a stale result never replaces a fresh one.
     * WhileSubscribed stops the upstream when no one collects.
     */
    val uiItems: StateFlow<List<MeetingListState>> = activeFilters
        .combine(refreshFlow) { filters, _ -> filters }
        .transformLatest { activeFilters ->
            emitAll(
                flow {
                    // Emitted before every load, so each reload shows the loading rows again.
                    emit(placeholders)
                    val filteredSectionItems = loadFilteredSectionItems(activeFilters)
                    emit(filteredSectionItems.map { MeetingListState.Meeting(it) })
                }
            )
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), placeholders)

    /**
     * A null result from the provider and an empty list both end as an empty list. The query is
     * null, so only the filters, the direction and the block limit narrow the items.
     */
    private suspend fun loadFilteredSectionItems(activeFilters: MeetingItemFilters): List<MeetingUiItem> =
        meetingItemProvider.getUiItemsForSection(
            filters = activeFilters,
            directionFilter = block.directionFilter,
            query = null,
            sectionLimit = block.limit,
        )?.getListOrEmpty().orEmpty()

    init {
        reloadData()
    }

    override fun handleEvent(event: ScreenEvent) {
        when (event) {
            is ScreenEvent.OnArgsChanged -> {
                val args = event.param
                // For example, block time filters [A] and args adding [B] become [A] + [B]. Null
                // args restore the block's filters.
                activeFilters.update {
                    if (args == null) block.filters
                    else block.filters.copy(
                        timeFilters = block.filters.timeFilters + args.additionalFilters.timeFilters,
                        statusFilters = block.filters.statusFilters + args.additionalFilters.statusFilters,
                        typeFilters = block.filters.typeFilters + args.additionalFilters.typeFilters,
                    )
                }
            }

            ScreenEvent.OnNewMeetingClick -> {
                openBridgeScreen()
            }

            ScreenEvent.InvalidateData -> {
                reloadData()
            }

            ScreenEvent.OnShowAllClick -> {
                val direction = block.directionFilter
                // The direction filter bar is shown only when the block's direction is
                // MeetingFilter.ALL. The page receives the current filters, including any added by
                // args.
                val pageArgs = pageManager.pageRenderer
                    .withMeetingItemFilters(activeFilters.value)
                    .withDirectionFilter(direction)
                    .withShowDirectionFilterBar(direction == MeetingFilter.ALL)
                    .build()
                pageArgs.open()
            }
        }
    }

    private fun openBridgeScreen() {
        bridge.launch(contextProvider.context)
    }

    private fun reloadData() {
        debugOn("reloadData - " + block.id)
        reloadCounter.value = reloadCounter.value + 1
    }
}
