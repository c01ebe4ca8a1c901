/*
 * Groups the map screen's input events under one interface: events without data are data objects
 * and events with values are data classes, so a handler can branch on the concrete type.
 */
package app.config3

import app.solrarix.CameraFollowMode
import app.solrarix.RotationSensorHelper

import com.google.android.gms.maps.model.LatLng

interface MapEvent {
    data object ForegroundPermissionGranted : MapEvent
    data object OnSearchButtonClicked : MapEvent
    data object OnCompassButtonClicked : MapEvent
    data object OnLocationButtonClicked : MapEvent
    data class SelectLevel(val levelId: String) : MapEvent
    /**
     * Carries both the raw and the smoothed rotation, together with the sensor type that reported
     * them.
     */
    data class UpdateDeviceRotation(
        val source: RotationSensorHelper.Result.SensorType,
        val rotation: Float,
        val smoothedRotation: Float,
        val accuracy: Int
    ) : MapEvent

    /**
     * Level and accuracy may be null, while position and bearing must always be given.
     */
    data class UpdateUserPositionValues(
        val source: String,
        val level: String?,
        val accuracy: Double?,
        val position: LatLng,
        val bearing: Double
    ) : MapEvent

    data class UpdateCameraMode(val cameraMode: CameraFollowMode) : MapEvent

    data class UpdateCameraValues(
        val bearing: Float,
        val tilt: Float,
        val zoom: Float,
        val center: LatLng
    ) : MapEvent
}
