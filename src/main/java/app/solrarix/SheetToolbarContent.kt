/*
 * Draws the hall plan's side map buttons in Compose from the view model's UI state, and recomposes
 * them whenever that state changes. Button events are forwarded to the view model. When foreground
 * location permission is missing, the buttons instead expand the fragment's sheet.
 */
package app.solrarix

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.config3.GmHallPlanViewModel
import debuginfo.GmHallPlanSideButtons
import app.config3.MapEvent
import app.permission3.ForegroundLocationPermissionChecker
import de.elmenex.messeapp.core.legacy.activities.BaseActivity

class SheetToolbarContent(private val fragment: GMHallPlanFragment) {

	@Composable
	fun renderSheet() {

		// MapView specific buttons
		val sheetState = fragment.hallPlanViewModel.uiState.collectAsState()
		// These helpers read the fragment's properties on each call instead of caching them.
		fun mapViewModel() : GmHallPlanViewModel = fragment.hallPlanViewModel
		fun permissionChecker(): ForegroundLocationPermissionChecker = fragment.foregroundLocationPermissionChecker
		fun requireActivity(): BaseActivity = fragment.hostActivity

		// When permission is missing, this expands the sheet and returns true; when it is granted,
		// it returns false.
		fun dismissIfNotAllowed(): Boolean {
			if (!permissionChecker().isForegroundLocationGranted(requireActivity())) {
				fragment.setSheetExpanded()

				return true
			}

			return false
		}

		fun forwardEvent(event: MapEvent) {
			mapViewModel().onEvent(event)
		}

		// The bearing is negated so the icon turns against the camera, for example bearing 90
		// gives -90; a null bearing gives 0.
		GmHallPlanSideButtons(
			cameraMode = sheetState.value.cameraMode,
			// the camera-mode button is the location button, the rotated one the compass
			showCompassButton = sheetState.value.locationButtonVisible,
			showLocateButton = sheetState.value.isFollowingUser,
			rotation = -(sheetState.value.cameraState.bearing ?: 0f),
			requestPermissionsIfForegroundLocationPermissionMissing = { dismissIfNotAllowed() },
			onEvent = { forwardEvent(it) },
			modifier = Modifier.padding(12.dp)
		)
	}
}
