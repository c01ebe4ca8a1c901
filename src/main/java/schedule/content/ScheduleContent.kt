/*
 * Draws a schedule screen from a ScheduleState: a quick-filter bar built from the state's filter
 * types, a section list of the given blocks, and a floating button for creating a meeting. Clicks
 * change no state here; they go out through onEvent as ScheduleAction values, and the caller
 * passes in new state. The LazyListState is shared with the section list so that an effect keyed
 * on the active filter can jump it back to the top.
 */
package schedule.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.schedule2.ScheduleAction
import app.schedule2.ScheduleState
import app.sectionlist.SectionListContent
import de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model.ComposeSectionBlock
import filterbar.QuickFilter
import filterbar.filterBar

@Composable
fun ScheduleContent(
  state: ScheduleState,
  sectionBlocks: List<ComposeSectionBlock>,
  onEvent: (ScheduleAction) -> Unit,
  lazyListState: LazyListState,
  ) {
  // Remembered across recompositions and false at first, so the effect's first run skips scrolling
  // and later runs, started by a new filter key, do scroll.
  val filterEmpty = remember { mutableStateOf(false) }
  val filter = state.activeQuickFilter
  // Scroll back to the top whenever the filter changes, but not on the first launch
  LaunchedEffect(filter) {
    if (filterEmpty.value) {
      // This suspend call runs in the effect's coroutine and jumps without animation.
      lazyListState.scrollToItem(0)
    }
    filterEmpty.value = true
  }
  Box(contentAlignment = Alignment.TopStart) {
    Column(
      modifier = Modifier.background(MaterialTheme.colors.background),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
        // Rebuilt on each recomposition; for example, with types [ALL, MEETINGS] and filter
        // MEETINGS, only the MEETINGS chip is marked selected.
        val quickFiltersList = mutableListOf<QuickFilter<ScheduleState.FilterType>>()
        state.quickFilterTypes.forEach {
          // This when has no else branch, so any new FilterType needs its own title here.
          val title = when (it) {
            ScheduleState.FilterType.ALL -> stringResource(id = StringIds.scheduleFilterAll)
            ScheduleState.FilterType.MEETINGS -> stringResource(id = StringIds.scheduleFilterMeetings)
            ScheduleState.FilterType.PROGRAM -> stringResource(id = StringIds.scheduleFilterProgram)
          }
          quickFiltersList.add(
            QuickFilter(selected = it == filter, id = it, text = title)
          )
        }
        // No filter menu is shown, so its click handler does nothing and only quick-filter clicks
        // reach onEvent.
        filterBar(
          modifier = Modifier.padding(top = 24.dp),
          filterMenuItem = null,
          quickFilterItems = quickFiltersList,
          onFilterMenuClick = {},
          onQuickFilterClick = { onEvent(ScheduleAction.QuickFilterClicked(it)) }
        )
        SectionListContent(
          key = "communication-center-meeting-list",
          blocks = sectionBlocks,
          args = state.sectionArgs,
          listState = lazyListState
        )
    }
    // Drawn after the Column in the same Box, so it sits over the list's bottom-end corner.
    FloatingActionButton(
      modifier = Modifier
        .align(Alignment.BottomEnd)
        .padding(16.dp),
      onClick = { onEvent(ScheduleAction.CreateNewMeeting) }
    ) {
      Icon(painterResource(id = app.res.ResourceIds.createMeetingIcon), null)
    }
  }
}
