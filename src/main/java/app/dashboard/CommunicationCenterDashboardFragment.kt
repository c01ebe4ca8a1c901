/*
 * Hosts the communication center dashboard as a Compose screen. onCreateView returns a bare
 * full-size ComposeView, and onViewCreated fills it with a themed section list drawn from the view
 * model's uiState. onResume sends InvalidateData to the view model, and the view model's events
 * flow is passed to the list as its refreshFlow.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.dialog.AppTheme
import app.sectionlist.SectionListContent
import communication.dashboard.CommunicationCenterAction

class CommunicationCenterDashboardFragment : HiltSupportFragment() {

    companion object {
        fun create(): CommunicationCenterDashboardFragment {
            val fragment = CommunicationCenterDashboardFragment()
            // Sets an empty arguments bundle, so arguments is not null.
            fragment.arguments = bundleOf()
            return fragment
        }
    }

    private val viewModel: CommunicationCenterDashboardViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without a context, no view is created and null is returned, so Android never calls
        // onViewCreated.
        return ComposeView(context ?: return null).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Invalidation is skipped whenever consumeResumedFlag() returns true.
        if (!consumeResumedFlag()) {
            viewModel.handleEvent(CommunicationCenterAction.InvalidateData)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early if the view is not the ComposeView built in onCreateView.
        val composeView = view as? ComposeView ?: return
        // Disposes the composition when the view tree's lifecycle is destroyed, so it follows the
        // fragment's view.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            AppTheme {
                // collectAsState recomposes the list each time uiState emits a new state.
                val state = viewModel.uiState.collectAsState().value
                SectionListContent(
                    key = "communication-center-dashboard-list",
                    blocks = state.sectionBlocks,
                    refreshFlow = viewModel.events
                )
            }
        }
    }
}
