package app.solrarix

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RotationMapFlow(
    private val source: Flow<RotationSensorHelper.RotationResult>,
    private val cameraMode: CameraFollowMode
) : Flow<Pair<CameraFollowMode, RotationSensorHelper.RotationResult>> {

    /**
     * Each collect starts a fresh collection of source, wrapping the downstream collector so every
     * result arrives paired with cameraMode.
     */
    override suspend fun collect(collector: FlowCollector<Pair<CameraFollowMode, RotationSensorHelper.RotationResult>>) {
        source.collect(
            RotationMapCollector(
                collector = collector,
                cameraMode = cameraMode
            )
        )
    }
}
