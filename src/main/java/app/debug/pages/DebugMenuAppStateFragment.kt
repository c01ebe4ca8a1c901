/*
 * Shows the app-state debug page by observing the view model's viewState inside AppTheme, passing
 * its four item groups to DebugMenuAppStateContent and sending each reported edit back as
 * DebugMenuEvent.OnInputChanged.
 */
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
                // observeAsState() without an initial value yields null until the LiveData first
                // emits, so every item group below may start as null.
                val state = requireViewModel()
                    .viewState
                    .observeAsState()
                // The trailing lambda forwards the edited item with its initial and changed values
                // to the view model unchanged.
                DebugMenuAppStateContent(
                    editableItems = state.value?.editableAppStateItems,
                    generalItems = state.value?.generalAppStateItems,
                    settingsItems = state.value?.settingsAppStateItems,
                    deviceItems = state.value?.deviceAppStateItems,
                ) { editableItem, initialValue, changedValue ->
                    requireViewModel().onEvent(DebugMenuEvent.OnInputChanged(editableItem, initialValue, changedValue))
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
