/*
 * Shows one geofence's details in Compose. The fragment takes typed navigation arguments through
 * navArgs and passes itself, with the view model's observed state, to DebugGeofenceDetailsContent.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.navArgs
import app.debug.geofence.DebugGeofenceDetailsFragmentArgs
import app.dialog.AppTheme

class DebugGeofenceDetailsFragment : InjectableGeofenceDetailsFragment() {

    /**
     * Read lazily from the fragment's arguments on first access. It throws if the fragment has no
     * arguments at that point.
     */
    val navArgs: DebugGeofenceDetailsFragmentArgs by navArgs()

    override fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            val state = viewModel.uiState.collectAsState()
            AppTheme {
                DebugGeofenceDetailsContent(
                    fragment = this,
                    state = state,
                )
            }
        }
    }

    override fun getPageTitle(): CharSequence = "Geofence Details"

    companion object
}
