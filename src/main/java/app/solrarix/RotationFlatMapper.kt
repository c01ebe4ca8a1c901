/*
 * Maps a camera follow mode to that mode's rotation stream and tags every rotation result with the
 * mode it was requested for.
 */
package app.solrarix

import kotlinx.coroutines.flow.Flow

class RotationFlatMapper(
    private val fragment: GMHallPlanFragment
) {
    operator fun invoke(cameraMode: CameraFollowMode): Flow<Pair<CameraFollowMode, RotationSensorHelper.Result>> {
        val helper = fragment.rotationSensorHelper
        val rotationFlow: Flow<RotationSensorHelper.Result> = helper.observeRotation(cameraMode)
        return RotationMapFlow(
            source = rotationFlow,
            cameraMode = cameraMode
        )
    }
}
