/*
 * Hosts the debug page list in a dialog fragment by observing the view model's viewState and
 * passing its pages to DebugPagesContent inside AppTheme.
 */
package app.debug.pages

import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.dialog.AppTheme
import app.ui.BaseFragment

class DebugPagesFragment : InjectableDialogFragment() {
    companion object {
        fun newInstance() = DebugPagesFragment().apply {
            arguments = bundleOf()
        }
    }

    override fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            AppTheme {
                // observeAsState yields null until the LiveData emits, so state?.pages passes null
                // and the list starts empty.
                val state by requireViewModel().viewState.observeAsState()
                DebugPagesContent(state?.pages)
            }
        }
    }
}
