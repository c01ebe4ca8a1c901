/*
 * Saves a collection of geofences by passing it unchanged to the repository's bulk save.
 */
package app.notifications3

import app.geofence.GeoFence
import geofence.repository.GeofenceRepository
import javax.inject.Inject

class GeoFencesUseCase @Inject constructor(
    private val geoFenceRepository: GeofenceRepository
) {
    suspend fun process(geoFences: Collection<GeoFence>) = geoFenceRepository.saveGeofences(geoFences)
}
