package schedule.content

import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.meeting.InviteStatus
import app.meeting.MeetingItemFilters
import app.meeting.MeetingType
import app.meeting.sections.ComposeSectionListArgs
import app.meeting.sections.MeetingSectionArgs
import app.pages.PageManager2
import app.res.StringIds
import app.runtime.ActivityTracker
import app.schedule2.ScheduleAction
import app.schedule2.sections
import app.schedule2.ScheduleState
import app.viewmodel2.BaseViewModel
import de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model.ComposeSectionBlock
import de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditCalendarEntryActivity
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class ScheduleViewModel @Inject constructor(
    private val pageManager: PageManager2,
    private val contextProvider: ActivityTracker,
    private val userProfileHelper: UserProfileRepository,
) : BaseViewModel<ScheduleAction>() {

    val sectionBlocks: List<ComposeSectionBlock> = sections

    /**
     * List state owned by the view model so the scroll position outlives
     * recompositions of the UI.
     */
    val listState: androidx.compose.foundation.lazy.LazyListState =
        androidx.compose.foundation.lazy.LazyListState()

    private val state = MutableStateFlow(ScheduleState())

    /**
     * Keeps collecting for 5 seconds after the last subscriber leaves, so a configuration change
     * does not restart the flow.
     */
    val uiState: StateFlow<ScheduleState> =
        state.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = ScheduleState(),
        )

    private val expandedFlag = MutableStateFlow(false)

    override fun onEvent(event: ScheduleAction) {
        when (event) {
            is ScheduleAction.QuickFilterClicked -> onQuickFilterClicked(event)
            is ScheduleAction.CreateNewMeeting -> onAddClicked()
            // Each InvalidateData flips the flag, so two events in a row restore its previous
            // value.
            ScheduleAction.InvalidateData -> expandedFlag.value = !expandedFlag.value
        }
    }

    /** Applies the chosen quick filter to every section and stores it in the state. */
    private fun onQuickFilterClicked(event: ScheduleAction.QuickFilterClicked) {
        val current = state.value
        // Exclusions are non-empty only for PROGRAM, where sections filtering on exactly REQUESTED
        // or DECLINED are hidden.
        val sectionArgs = ComposeSectionListArgs(
            argsMap = buildFilterMap(sectionBlocks, filterFor(event.type)),
            hiddenBlockIds = idsForType(sectionBlocks, event.type),
        )
        // copy() keeps every other state field unchanged.
        state.value = current.copy(
            activeQuickFilter = event.type,
            sectionArgs = sectionArgs,
        )
    }

    /**
     * Opens the meeting editor when logged in and the user profile is available;
     * when not logged in, opens the page provided by the page manager instead.
     */
    private fun onAddClicked() {
        // The login check comes first, so the profile is only looked up for logged-in users.
        if (!BackendHelper.isLoggedIn()) {
            pageManager.messages.build().openPage()
            return
        }
        if (userProfileHelper.getProfileWithId() == null) {
            // No editor opens in this case; the toast is the only feedback.
            Toast.makeText(contextProvider.context, StringIds.profile_unavailable, Toast.LENGTH_LONG).show()
            return
        }
        EditCalendarEntryActivity.start(contextProvider.context)
    }

    /** Section IDs that are excluded under the given filter. */
    private fun idsForType(
        sections: List<ComposeSectionBlock>,
        type: ScheduleState.FilterType,
    ): Set<String> = when (type) {
        ScheduleState.FilterType.PROGRAM -> sections
            .filter(::isRequestedOrDeclined)
            .mapTo(mutableSetOf()) { it.id }
        else -> emptySet()
    }

    /** True for meeting sections that filter on requested or declined status only. */
    private fun isRequestedOrDeclined(b: ComposeSectionBlock): Boolean {
        val mb = b as? ComposeSectionBlock.MeetingSectionBlock ?: return false
        // This compares whole sets, so a filter on {REQUESTED, DECLINED} together matches neither
        // entry and is kept.
        return setOf(setOf(InviteStatus.REQUESTED), setOf(InviteStatus.DECLINED))
            .contains(mb.filters.statusFilters)
    }

    /** Applies a [MeetingItemFilters] to every MeetingSectionBlock. */
    private fun buildFilterMap(
        sections: List<ComposeSectionBlock>,
        filters: MeetingItemFilters,
    ): Map<String, MeetingSectionArgs> = sections
        .filterIsInstance<ComposeSectionBlock.MeetingSectionBlock>()
        .associate { it.id to MeetingSectionArgs(filters) }

    /** Maps a quick filter to its MeetingItemFilters. */
    private fun filterFor(type: ScheduleState.FilterType): MeetingItemFilters = when (type) {
        ScheduleState.FilterType.PROGRAM ->
            MeetingItemFilters(typeFilters = setOf(MeetingType.PROGRAM))
        ScheduleState.FilterType.ALL -> MeetingItemFilters()
        ScheduleState.FilterType.MEETINGS ->
            MeetingItemFilters(typeFilters = setOf(MeetingType.PERSONAL))
    }
}
