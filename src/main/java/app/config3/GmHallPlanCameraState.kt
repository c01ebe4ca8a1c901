package app.config3

import com.google.android.gms.maps.model.LatLng

/**
 * This class holds the values for either the current or the target camera position.
 */
data class GmHallPlanCameraState(
    val bearing: Float? = null, // 0 == north
    val tilt: Float? = null, // 0 = top down camera
    val zoomLevel: Float? = null,
    val center: LatLng? = null,
) {
    /**
     * Exact float comparison, so any nonzero bearing or tilt, however small, counts.
     */
    fun hasBearingOrTilt(): Boolean {
        return orZero(bearing) != 0F || orZero(tilt) != 0F
    }
}
