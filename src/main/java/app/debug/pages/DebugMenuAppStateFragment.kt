package app.debug.pages

import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.debugmenu.state.DebugMenuEvent
import app.dialog.AppTheme

class DebugMenuAppStateFragment : InjectableSupportFragment() {
    override fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            AppTheme {
                // observeAsState holds null until the LiveData first emits, so every item list
                // below starts out null.
                val state = getViewModel()
                    .getAppState()
                    .observeAsState()
                // Each edit is sent with both its initial and changed value, leaving the
                // comparison to the view model.
                DebugMenuAppStateContent(
                    editableAppStateItems = state.value?.editableAppStateItems,
                    generalAppStateItems = state.value?.generalAppStateItems,
                    settingsAppStateItems = state.value?.settingsAppStateItems,
                    deviceAppStateItems = state.value?.deviceAppStateItems,
                ) { editableItem, initialValue, changedValue ->
                    getViewModel().onEvent(DebugMenuEvent.OnInputChanged(editableItem, initialValue, changedValue))
                }
            }
        }
    }

    companion object {
        fun newInstance() = DebugMenuAppStateFragment().apply {
            arguments = bundleOf()
        }
    }
}
