package app.config3

import app.solrarix.CameraFollowMode

data class GmSolraRixState(
    val cameraMode: CameraFollowMode = CameraFollowMode.DEFAULT,
    val locationButtonVisible: Boolean = false,
    val cameraState: CameraState = CameraState(),
    val deviceState: DeviceState = DeviceState(),
    val userPositionState: GmSolraRixUserPositionState = GmSolraRixUserPositionState(),
    val poiState: PoiState = PoiState(),
) {
    /**
     * A camera with bearing or tilt counts as following even when the mode is not
     * FOLLOW_USER_AND_COMPASS.
     */
    val isFollowingUser
        get() = cameraMode == CameraFollowMode.FOLLOW_USER_AND_COMPASS ||
            (cameraState.hasBearingOrTilt)
}
