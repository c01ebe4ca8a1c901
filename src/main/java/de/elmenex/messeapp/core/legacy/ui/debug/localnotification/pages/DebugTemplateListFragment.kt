/*
 * Debug page for the template list. Its compose content collects the view model's uiState and
 * passes it, with the view model, to TemplateListContent under AppTheme.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.dialog.AppTheme

class DebugTemplateListFragment : InjectableNotificationSettingsFragment() {

    companion object {
        fun newInstance() = DebugTemplateListFragment().apply {
            // Starts with an empty argument bundle, because the page needs no parameters.
            arguments = bundleOf()
        }
    }

    override fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            val state = viewModel.uiState.collectAsState()
            AppTheme {
                TemplateListContent(viewModel, state)
            }
        }
    }
}
