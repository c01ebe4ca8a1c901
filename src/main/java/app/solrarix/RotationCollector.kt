/*
 * Forwards each emitted camera mode and rotation result pair to the fragment's camera update.
 */
package app.solrarix

import kotlinx.coroutines.flow.FlowCollector

class RotationCollector(
    private val fragment: GMHallPlanFragment
) : FlowCollector<Pair<CameraFollowMode, RotationSensorHelper.Result>> {

    override suspend fun emit(value: Pair<CameraFollowMode, RotationSensorHelper.Result>) {
        // Splits the pair into separate mode and result arguments.
        val (mode, sensor) = value
        fragment.updateCamera(mode, sensor)
    }
}
