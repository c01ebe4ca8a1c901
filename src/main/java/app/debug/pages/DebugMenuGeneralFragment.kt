package app.debug.pages

import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.debugmenu.state.DebugMenuEvent
import app.dialog.AppTheme

/**
 * A Fragment to display the general debug menu options.
 *
 * In [configureComposeView], the Compose content is set using [CellManager]. It is passed
 * two groups of items: the navigation items and the debug mode items.
 *
 * The switch changes are forwarded to [DebugMenuViewModel.dispatch].
 */
class DebugMenuGeneralFragment : InjectableListFragment() {

    override fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            AppTheme {
                val viewModel = requireViewModel()
                // The state is null until the LiveData first emits, so both item lists may be null
                // on the first composition.
                val uiState = viewModel.viewState.observeAsState()
                val navItems = uiState.value?.navigationGeneralItems
                val debugItems = uiState.value?.debugModeItems

                // Forward all switch events to the ViewModel
                CellManager.renderItems(
                    titleStrings = navItems,
                    debugItems = debugItems,
                    onSwitchClicked = { item ->
                        requireViewModel().onEvent(DebugMenuEvent.OnSwitchClicked(item))
                    },
                )
            }
        }
    }

    companion object FragmentFactory {
        /**
         * An empty bundle means arguments is never null for fragments built here.
         */
        fun newInstance(): DebugMenuGeneralFragment =
            DebugMenuGeneralFragment().apply { arguments = bundleOf() }
    }
}
