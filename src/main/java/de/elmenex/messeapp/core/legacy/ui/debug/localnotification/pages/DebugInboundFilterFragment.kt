/*
 * Debug page that shows the inbound filter state and adds a "Clear" toolbar action. The action
 * asks for confirmation before sending an event to the shared view model. The menu provider is
 * registered in onCreateView against the view lifecycle, so the item appears only while the view
 * is resumed and goes away when the view is destroyed.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import localnotification.debug.MenuEvent
import app.res.StringIds
import app.dialog.AppTheme

class DebugInboundFilterFragment : InjectableNotificationDetailFragment(), MenuProvider {

    companion object {
        fun newInstance() = DebugInboundFilterFragment().apply {
            arguments = bundleOf()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Registered before super builds the view, so the menu follows this view's lifecycle.
        hostActivity.addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            // Each emission of uiState recomposes InboundFilterContent with the new state.
            val state = viewModel.uiState.collectAsState()
            AppTheme {
                InboundFilterContent(viewModel, state)
            }
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // This item ID must match the check in onMenuItemSelected, or tapping Clear does nothing.
        val clear = menu.add(Menu.NONE, 23986573, Menu.NONE, "Clear")
        clear.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == 23986573) {
            showClearConfirmDialog()
        }

        // Returns false even for the Clear item, so the selection is never reported as consumed.
        return false
    }

    private fun showClearConfirmDialog() {
        // Shows no dialog if the fragment is detached.
        val context = this.context ?: return
        AlertDialog.Builder(context)
            .setTitle("Clear inbound filter?")
            .setMessage("This will clear the template usage and the daily notification count.")
            .setPositiveButton("Clear") { _, _ ->
                viewModel.onEvent(MenuEvent.Dismiss)
            }.setNegativeButton(StringIds.cancel) { _, _ -> }.show()
    }
}
