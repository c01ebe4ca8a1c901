/*
 * Lists geofence events in Compose and adds a "Clear events" item to the host activity's menu. The
 * fragment registers as a MenuProvider when its view is created. Choosing the item opens a
 * confirmation dialog, and confirming sends MenuEvent.Refresh to the view model. The list then
 * redraws from the next uiState value.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages

import android.content.DialogInterface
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

class DebugGeofenceEventsFragment : InjectableNotificationItemFragment(), MenuProvider {
    override fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            // collectAsState recomposes DebugGeofenceEventsContent whenever uiState emits a new
            // value.
            val state = viewModel.uiState.collectAsState()
            AppTheme {
                DebugGeofenceEventsContent(state)
            }
        }
    }

    companion object {
        fun newInstance(): DebugGeofenceEventsFragment {
            // The bundle is empty, but it still gives the fragment non-null arguments.
            val args = bundleOf()

            val fragment = DebugGeofenceEventsFragment()
            fragment.arguments = args

            return fragment
        }
    }

    private fun onClearConfirmed(fragment: DebugGeofenceEventsFragment, di: DialogInterface?, i: Int) {
        // Despite the handler's name, the only thing sent is MenuEvent.Refresh. The view model
        // decides what that does to the list.
        fragment.viewModel.onEvent(MenuEvent.Refresh)
    }

    private fun onClearCancelled(di: DialogInterface?, i: Int) {
    }

    private fun showClearDialog() {
        // Without a context (fragment detached), the click is ignored and no dialog is built.
        val context = context ?: return
        val fragment = this
        AlertDialog.Builder(context)
            .setTitle("Clear geofence events?")
            .setMessage("It will clear this list and has otherwise no effect.")
            .setPositiveButton("Clear") { di, i ->
                onClearConfirmed(fragment, di, i)
            }
            .setNegativeButton(StringIds.cancel) { di, i ->
                onClearCancelled(di, i)
            }
            .show()
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // This literal must match the id compared in onMenuItemSelected, or the item stops opening
        // the dialog.
        val textId = 239478
        menu.add(0, textId, 0, "Clear events").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registering with viewLifecycleOwner and RESUMED shows the item only while the view is
        // resumed and removes it when the view is destroyed.
        hostActivity.addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if ((menuItem.getItemId()) == 239478) {
            showClearDialog()
        }
        // Returns false even after it shows the dialog.
        return false
    }
}
