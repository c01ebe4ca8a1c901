/*
 * Renders a vertical list of section blocks with optional pull-to-refresh. Blocks are filtered by
 * the args' visibility check, keyed by id and dispatched by subtype to a meeting or requests
 * section composable, followed by one trailing singleton item. A pull emits Unit into the shared
 * refreshFlow that each section receives, and the list's scroll state comes from a Hilt view model
 * scoped by key.
 */
package app.sectionlist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.extensions.conditional
import app.flags.MeetingSectionContent
import userconsent.BaseDatePickerFragment
import app.meeting.sections.ComposeSectionListArgs
import app.meeting.sections.MeetingSectionArgs
import app.meeting.sections.SectionListViewModel
import constants.RequestsSectionContent
import de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model.ComposeSectionBlock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SectionListContent(
    key: String? = null,
    blocks: List<ComposeSectionBlock>,
    args: ComposeSectionListArgs = ComposeSectionListArgs(),
    pickerFragment: BaseDatePickerFragment? = null,
    enabled: Boolean = false,
    listState: LazyListState = LazyListState(),
    refreshFlow: MutableSharedFlow<Unit> = remember { MutableSharedFlow() }
) {
    // The factory runs only when no view model exists yet for this key, so the listState captured
    // then is the one the list keeps using; a different listState passed later under the same key
    // is not picked up.
    val viewModel = hiltViewModel<SectionListViewModel, SectionListViewModel.Factory>(key = key) { factory ->
        factory.create(listState)
    }

    val scope = rememberCoroutineScope()
    var isRefreshing by remember { mutableStateOf(false) }
    // The emit is launched in a coroutine because the refresh callback is not a suspending
    // function, and a MutableSharedFlow with no buffer suspends emit until its subscribers take
    // the value.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, { scope.launch { refreshFlow.emit(Unit) } })


    Surface(color = MaterialTheme.colors.background) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .conditional(enabled) {
                    // Without enabled the pull gesture is never attached, so no refresh can be
                    // triggered.
                    pullRefresh(pullRefreshState)
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Recomputed on each recomposition, so a visibility change in args takes effect on the
            // next pass.
            val filteredBlocks = blocks.filter { args.isBlockVisible(it.id) }
            LazyColumn(
                state = viewModel.lazyListState,
            ) {
                // Ids serve as stable item keys and must be unique among the visible blocks.
                // Grouping content type by block class lets compositions be reused only between
                // blocks of the same kind. A meeting block gets its args by id, or null when
                // argsMap has no entry.
                items(
                    count = filteredBlocks.size,
                    key = { index -> filteredBlocks[index].id },
                    contentType = { index ->
                        filteredBlocks[index]::class
                    },
                ) { index ->
                    when (val block = filteredBlocks[index]) {
                        is ComposeSectionBlock.MeetingSectionBlock -> MeetingSectionContent(block, refreshFlow, args.argsMap[block.id] as MeetingSectionArgs?)
                        is ComposeSectionBlock.RequestsSectionBlock -> RequestsSectionContent(block, refreshFlow)
                    }
                }

                // Added after all blocks, so it always sits at the end, even when every block is
                // filtered out.
                item {
                    SectionListSingletons.itemContent(this)
                }
            }
            // Drawn after the list inside the Box, so it appears above the list content.
            PullRefreshIndicator(isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
        }
    }
}
