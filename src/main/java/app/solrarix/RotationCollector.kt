package app.solrarix

import kotlinx.coroutines.flow.FlowCollector

class RotationCollector(
    private val fragment: GMSolraRixFragment
) : FlowCollector<Pair<CameraFollowMode, RotationSensorHelper.RotationResult>> {

    /**
     * Runs on the collecting coroutine, so the next value waits until handleCameraMode returns.
     */
    override suspend fun emit(value: Pair<CameraFollowMode, RotationSensorHelper.RotationResult>) {
        val (mode, sensor) = value
        fragment.handleCameraMode(mode, sensor)
    }
}
