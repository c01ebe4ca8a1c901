package app.config3

import app.solrarix.RotationSensorHelper

/**
 * Contains values that are retrieved from the device sensors.
 */
data class GmHallPlanDeviceState(
    /**
     * If [rotationSource] is null, no sensor is currently available.
     */
    val rotationSource: RotationSensorHelper.Result.SensorType? = null,
    val rotation: Float? = null,
    val smoothedRotation: Float? = null,
    val rotationAccuracy: Int? = null
)
