/*
 * Defines one geofence event, a request that may carry a CoroutineScope.
 */
package app.geofence4

import kotlinx.coroutines.CoroutineScope

sealed interface GeofenceEvent {
	data class OnGeoFencesRequested(val coroutineScope: CoroutineScope? = null) : GeofenceEvent
}
