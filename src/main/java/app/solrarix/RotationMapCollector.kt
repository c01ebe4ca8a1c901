/*
 * Wraps a downstream collector and pairs every rotation result with a fixed camera mode before
 * passing it on.
 */
package app.solrarix

import kotlinx.coroutines.flow.FlowCollector

class RotationMapCollector(
    private val collector: FlowCollector<Pair<CameraFollowMode, RotationSensorHelper.Result>>,
    private val cameraMode: CameraFollowMode
) : FlowCollector<RotationSensorHelper.Result> {

    override suspend fun emit(value: RotationSensorHelper.Result) {
        val pair = cameraMode to value
        collector.emit(pair)
    }
}
