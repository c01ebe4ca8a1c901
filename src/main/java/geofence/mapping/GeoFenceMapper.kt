/*
 * Turns an API geofence into the app GeoFence field by field and holds no state. Status becomes
 * GeoFenceState through a one-to-one when. Each coordinate becomes a GeoCoordinate from its
 * latitude and longitude, in list order. The radius is put in the payload map under the key
 * "radius".
 */
package geofence.mapping

import api.geofence.ApiGeoCoordinate
import api.geofence.ApiGeoFence
import api.geofence.ApiGeoFenceStatus
import app.geofence.GeoCoordinate
import app.geofence.GeoFence
import app.geofence.GeoFenceState
import javax.inject.Inject

class GeoFenceMapper @Inject constructor() {

    private fun mapPoints(points: List<ApiGeoCoordinate>): List<GeoCoordinate> = points.map {
        GeoCoordinate(it.latitude(), it.longitude())
    }

    /**
     * This when has no else branch, so every ApiGeoFenceStatus value must be listed here.
     */
    private fun mapStatus(apiGeoFenceStatus: ApiGeoFenceStatus): GeoFenceState = when (apiGeoFenceStatus) {
        ApiGeoFenceStatus.INSIDE -> GeoFenceState.INSIDE
        ApiGeoFenceStatus.OUTSIDE -> GeoFenceState.OUTSIDE
        ApiGeoFenceStatus.UNKNOWN -> GeoFenceState.UNKNOWN
    }

    /**
     * Id, name and radius are copied as given, with no checks on them; the radius travels in the
     * payload.
     */
    fun map(apiGeoFence: ApiGeoFence): GeoFence = GeoFence(
        id = apiGeoFence.id(),
        name = apiGeoFence.name(),
        state = mapStatus(apiGeoFence.state()),
        geoCoordinates = mapPoints(apiGeoFence.coordinates()),
        payload = mapOf("radius" to apiGeoFence.radius())
    )
}
