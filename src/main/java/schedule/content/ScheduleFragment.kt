/*
 * Hosts the schedule screen in Compose. onCreateView returns an empty full-size ComposeView, and
 * onViewCreated then fills it with ScheduleContent, fed by the view model's state flow, section
 * blocks, event handler and list state.
 */
package schedule.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.dialog.AppTheme
import userconsent.BaseDatePickerFragment

/**
 * Fragment hosting the Compose schedule screen.
 */
class ScheduleFragment : BaseDatePickerFragment() {

    private val viewModel: ScheduleViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without an attached context no view can be built, so the fragment shows nothing.
        val composeContext = context ?: return null
        return ComposeView(composeContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Content is set only when the created view is the ComposeView returned above.
        val composeView = view as? ComposeView ?: return
        // Ties disposal of the composition to the view tree's lifecycle, so it ends with the
        // fragment's view.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            AppTheme {
                // Each new state value from the flow recomposes the content.
                val state by viewModel.uiState.collectAsState()
                ScheduleContent(
                    state = state,
                    sectionBlocks = viewModel.sectionBlocks,
                    onEvent = viewModel::onEvent,
                    lazyListState = viewModel.listState,
                )
            }
        }
    }

    companion object {
        fun create(): ScheduleFragment = ScheduleFragment().apply {
            // Starts the fragment with an empty arguments bundle.
            arguments = bundleOf()
        }
    }
}
