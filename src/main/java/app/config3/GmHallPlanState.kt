/*
 * Immutable hall plan state that bundles the camera follow mode, the location button's visibility
 * and the camera, device, user position and POI sub-states.
 */
package app.config3

import app.solrarix.CameraFollowMode

data class GmHallPlanState(
    val cameraMode: CameraFollowMode = CameraFollowMode.DEFAULT,
    val locationButtonVisible: Boolean = false,
    val cameraState: GmHallPlanCameraState = GmHallPlanCameraState(),
    val deviceState: GmHallPlanDeviceState = GmHallPlanDeviceState(),
    val userPositionState: GmHallPlanUserPositionState = GmHallPlanUserPositionState(),
    val poiState: GmHallPlanPoiState = GmHallPlanPoiState(),
) {
    /**
     * True in FOLLOW_USER_AND_COMPASS mode, or in any mode whenever the camera state reports a
     * bearing or tilt.
     */
    val isFollowingUser
        get() = cameraMode == CameraFollowMode.FOLLOW_USER_AND_COMPASS ||
            (cameraState.hasBearingOrTilt())
}
