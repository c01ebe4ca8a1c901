/*
 * Declares geofence storage: saving geofences and geofence events, and clearing geofences. Writes
 * and clearing return a result that carries an error descriptor on failure. Geofences and events
 * are observed as flows that emit whole lists.
 */
package geofence.repository

import app.geofence.ErrorDescriptor
import app.geofence.GeoFence
import app.geofence.GeoFenceEvent
import app.geofence.Result
import app.geofence2.Geofence
import kotlinx.coroutines.flow.Flow

interface GeofenceRepository {

    suspend fun observeGeofences(): Flow<List<Geofence>>

    suspend fun saveGeofenceEvent(geoFenceEvent: GeoFenceEvent): Result<ErrorDescriptor, Unit>

    suspend fun saveGeofences(geoFences: Collection<GeoFence>): Result<ErrorDescriptor, Unit>

    suspend fun clearGeofences(): Result<ErrorDescriptor, Unit>

    suspend fun getGeofenceEvents(): Flow<List<GeoFenceEvent>>
}
