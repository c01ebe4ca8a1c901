/*
 * When collected, this flow collects its rotation source and re-emits each result paired with its
 * fixed camera mode.
 */
package app.solrarix

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RotationMapFlow(
    private val source: Flow<RotationSensorHelper.Result>,
    private val cameraMode: CameraFollowMode
) : Flow<Pair<CameraFollowMode, RotationSensorHelper.Result>> {

    override suspend fun collect(collector: FlowCollector<Pair<CameraFollowMode, RotationSensorHelper.Result>>) {
        // A new pairing wrapper is built on each collect call, so every downstream collector gets
        // its own.
        source.collect(
            RotationMapCollector(
                collector = collector,
                cameraMode = cameraMode
            )
        )
    }
}
