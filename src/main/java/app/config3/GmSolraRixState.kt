package app.config3

import app.solrarix.CameraFollowMode

data class GmSolraRixState(
    val cameraMode: CameraFollowMode = CameraFollowMode.DEFAULT,
    val locationButtonVisible: Boolean = false,
    val cameraState: GmSolraRixCameraState = GmSolraRixCameraState(),
    val deviceState: GmSolraRixDeviceState = GmSolraRixDeviceState(),
    val userPositionState: GmSolraRixUserPositionState = GmSolraRixUserPositionState(),
    val poiState: GmSolraRixPoiState = GmSolraRixPoiState(),
) {
    /**
     * A camera with bearing or tilt counts as following even when the mode is not
     * FOLLOW_USER_AND_COMPASS.
     */
    val isFollowingUser
        get() = cameraMode == CameraFollowMode.FOLLOW_USER_AND_COMPASS ||
            (cameraState.hasBearingOrTilt())
}
