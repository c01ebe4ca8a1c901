/*
 * Shows the test-mode debug page, binding the view model's UI state to DebugTestModeContent and
 * sending each switch toggle back as MenuEvent.OnToggleTestMode.
 */
package app.debug.pages

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.dialog.AppTheme
import localnotification.debug.MenuEvent

class DebugTestModeFragment : InjectableDebugPageFragment() {

    override fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            // collectAsState recomposes this content on each new uiState value, so the switch
            // follows the view model after a toggle.
            val screenState by viewModel.uiState.collectAsState()
            AppTheme {
                DebugTestModeContent(screenState.data.isTestModeEnabled) { enabled ->
                    viewModel.onEvent(MenuEvent.OnToggleTestMode(enabled))
                }
            }
        }
    }

    companion object {
        fun newInstance() = DebugTestModeFragment().apply {
            arguments = bundleOf()
        }
    }
}
