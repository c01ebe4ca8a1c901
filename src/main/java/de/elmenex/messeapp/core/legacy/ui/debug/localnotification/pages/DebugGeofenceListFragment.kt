/*
 * Lists geofences in Compose. Selecting one navigates to its details screen through the fragment's
 * NavController, using the destination built by GeofenceNavigation.toGeofenceDetails.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.debug.localnotification.GeofenceNavigation
import app.dialog.AppTheme

class DebugGeofenceListFragment : InjectableNotificationListFragment() {

    companion object {
        private fun navigateToDetails(fragment: DebugGeofenceListFragment, geofenceId: String) {
            val navOptions = GeofenceNavigation.toGeofenceDetails(geofenceId)
            // findNavController throws if this fragment is not hosted inside a navigation host.
            fragment.findNavController().navigate(navOptions)
        }

        fun newInstance(): DebugGeofenceListFragment {
            val args = bundleOf()

            val fragment = DebugGeofenceListFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun configureComposeView(composeView: ComposeView) {
        val fragment = this
        // Created once, outside setContent, so every recomposition passes the same callback
        // instance to DebugGeofenceListContent.
        val onGeofenceSelected = { geofenceId: String ->
            navigateToDetails(fragment, geofenceId)
        }

        composeView.setContent {
            val state = viewModel.uiState.collectAsState()
            AppTheme {
                DebugGeofenceListContent(state, onGeofenceSelected)
            }
        }
    }
}
