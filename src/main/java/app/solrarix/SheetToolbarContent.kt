package app.solrarix

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.debuginfo.GmSolraRixSideButtons
import app.config3.MapEvent
import app.permission3.ForegroundLocationPermissionChecker
import de.elmenex.messeapp.core.legacy.activities.BaseActivity

class SheetToolbarContent(private val fragment: GMSolraRixFragment) {

	@Composable
	fun renderSheet() {

		// MapView specific buttons
		val sheetState = fragment.mapViewModel.sheet.collectAsState()
		fun mapViewModel() : MapViewModel = fragment.mapViewModel
		fun permissionChecker(): ForegroundLocationPermissionChecker = fragment.isForegroundLocationPermissionGranted
		fun requireActivity(): BaseActivity = fragment.activity

		// Returns true and expands the sheet when foreground location permission is missing;
		// otherwise returns false and leaves the sheet unchanged.
		fun dismissIfNotAllowed(): Boolean {
			if (!permissionChecker().isForegroundLocationGranted(requireActivity())) {
				fragment.setSheetExpanded()

				return true
			}

			return false
		}

		fun forwardEvent(event: MapEvent) {
			mapViewModel().sendEvent(event)
		}

		GmSolraRixSideButtons(
			cameraState = sheetState.value.cameraMode,
			isLocationButtonVisible = sheetState.value.isLocationButtonVisible,
			isTrackingFollowingUser = sheetState.value.isFollowingUser,
			mapRotationDegrees = -(sheetState.value.cameraState.bearing ?: 0f),
			onMapRotationButtonClicked = { dismissIfNotAllowed() },
			onButtonEvent = { forwardEvent(it) },
			modifier = Modifier.padding(12.dp)
		)
	}
}
