package app.solrarix

import kotlinx.coroutines.flow.FlowCollector

class RotationMapCollector(
    private val collector: FlowCollector<Pair<CameraFollowMode, RotationSensorHelper.RotationResult>>,
    private val cameraMode: CameraFollowMode
) : FlowCollector<RotationSensorHelper.RotationResult> {

    override suspend fun emit(value: RotationSensorHelper.RotationResult) {
        // The mode is fixed for this collector; only the rotation result changes between
        // emissions.
        val pair = cameraMode to value
        collector.emit(pair)
    }
}
