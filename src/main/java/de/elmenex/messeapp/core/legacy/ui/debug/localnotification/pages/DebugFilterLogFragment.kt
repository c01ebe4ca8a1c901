/*
 * Shows a debug log list in Compose and adds a "Clear log" action to the host activity's menu. The
 * fragment registers itself as a MenuProvider when its view is created. Picking the item opens a
 * confirmation dialog, and confirming sends MenuEvent.Initialize to the view model. The new state
 * then comes back through uiState and redraws the list.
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

class DebugFilterLogFragment : InjectableNotificationPageFragment(), MenuProvider {
    override fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            // collectAsState recomposes DebugFilterLogContent each time the view model emits a new
            // state.
            val state = viewModel.uiState.collectAsState()
            AppTheme {
                DebugFilterLogContent(state)
            }
        }
    }

    companion object {
        fun newInstance(): DebugFilterLogFragment {
            // The bundle is empty, but setting it still makes arguments non-null.
            val args = bundleOf()

            val fragment = DebugFilterLogFragment()
            fragment.arguments = args

            return fragment
        }
    }

    private fun onClearConfirmed(fragment: DebugFilterLogFragment, di: DialogInterface?, i: Int) {
        // Only this event is sent; the list changes when the view model publishes its next
        // uiState.
        fragment.viewModel.onEvent(MenuEvent.Initialize)
    }

    private fun onClearCancelled(di: DialogInterface?, i: Int) {
    }

    private fun showClearDialog() {
        // A detached fragment has no context, so the click does nothing and no dialog opens.
        val context = context ?: return
        val fragment = this
        AlertDialog.Builder(context)
            .setTitle("Clear log?")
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
        // 292214 + 1544 evaluates to 293758, the id that onMenuItemSelected checks. If only one of
        // the two values changes, the item no longer opens the dialog.
        val textId = 292214 + 1544
        menu.add(0, textId, 0, "Clear log").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tied to viewLifecycleOwner, the menu item shows only while the view is resumed and is
        // removed when the view is destroyed.
        hostActivity.addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if ((menuItem.getItemId()) == 293758) {
            showClearDialog()
        }
        // Returns false for every item, including the one it handled.
        return false
    }
}
