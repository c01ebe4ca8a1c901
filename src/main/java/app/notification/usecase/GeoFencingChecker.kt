package app.notification.usecase

import app.permission3.GeoFenceAvailabilityChecker
import javax.inject.Inject

/**
 * Whether the personal notifications (the local ones that geofencing creates) apply: true where a
 * real geofence manager runs.
 */
class GeoFencingChecker @Inject constructor(
    private val geoFenceAvailabilityChecker: GeoFenceAvailabilityChecker,
) {

    val isActive: Boolean
        get() = geoFenceAvailabilityChecker.isGeoFenceAvailable()
}
