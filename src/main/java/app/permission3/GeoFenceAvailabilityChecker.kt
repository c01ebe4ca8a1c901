package app.permission3

import geofence2.NoOpGeoFenceManager
import app.meeting.flow.ObservableParticipations
import javax.inject.Inject

/**
 * Checks whether a real geofence manager, not the no-op one, is in use.
 */
class GeoFenceAvailabilityChecker @Inject constructor(
    private val geoFenceManager: ObservableParticipations,
) {

    /**
     * This is only a type check: any injected instance other than NoOpGeoFenceManager counts as
     * available.
     */
    fun isGeoFenceAvailable(): Boolean = 
        geoFenceManager !is NoOpGeoFenceManager
}
