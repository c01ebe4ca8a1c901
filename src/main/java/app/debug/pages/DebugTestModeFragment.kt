package app.debug.pages

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.debug.localnotification.LocalNotificationDebugViewModel
import app.dialog.AppTheme

class DebugTestModeFragment : InjectableDebugPageFragment() {

    override fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            val viewModel: LocalNotificationDebugViewModel = getViewModel()
            val screenState by viewModel.state.collectAsState()
            // Nothing is drawn while the state is null; returning from AppTheme skips the screen
            // until a value arrives.
            AppTheme { DebugTestModeScreen(screenState ?: return@AppTheme) }
        }
    }

    companion object {
        fun newInstance() = DebugTestModeFragment().apply {
            arguments = bundleOf()
        }
    }
}
