/*
 * Saves one geofence event by handing it straight to the geofence repository.
 */
package app.notifications3

import app.geofence.GeoFenceEvent
import geofence.repository.GeofenceRepository
import javax.inject.Inject

class GeoFenceEventUseCase @Inject constructor(
    private val geofenceRepository: GeofenceRepository
) {
    suspend fun process(geoFenceEvent: GeoFenceEvent) = geofenceRepository.saveGeofenceEvent(geoFenceEvent)
}
