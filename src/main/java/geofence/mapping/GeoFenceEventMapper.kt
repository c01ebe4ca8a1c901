/*
 * Builds an app GeoFenceEvent from an API event: the transition is translated enum to enum, each
 * triggered fence goes through the injected GeoFenceMapper in list order, and date and trace id
 * pass through unchanged.
 */
package geofence.mapping

import api.geofence.ApiGeoFenceEvent
import api.geofence.ApiGeoFenceTransition
import app.geofence.GeoFenceEvent
import app.geofence.GeoFenceTransition
import javax.inject.Inject

class GeoFenceEventMapper @Inject constructor(private val apiGeoFenceToGeoFenceDomainDtoMapper: GeoFenceMapper) {
    /**
     * This when has no else branch, so it must name every ApiGeoFenceTransition value, and a new
     * API value stops compilation until it is mapped here.
     */
    private fun mapEventType(apiGeoFenceTransition: ApiGeoFenceTransition): GeoFenceTransition = when (apiGeoFenceTransition) {
        ApiGeoFenceTransition.ENTER -> GeoFenceTransition.ENTER
        ApiGeoFenceTransition.EXIT -> GeoFenceTransition.EXIT
        ApiGeoFenceTransition.UNKNOWN -> GeoFenceTransition.UNKNOWN
    }

    fun mapEvent(apiGeoFenceEvent: ApiGeoFenceEvent): GeoFenceEvent {
        val eventType = mapEventType(apiGeoFenceEvent.transition())
        val triggeredGeoFences = apiGeoFenceEvent.triggeredGeoFences().map { apiGeoFenceToGeoFenceDomainDtoMapper.map(it) }
        val date = apiGeoFenceEvent.date()
        val traceId = apiGeoFenceEvent.traceId()
        return GeoFenceEvent(eventType, triggeredGeoFences, date, traceId)
    }
}
