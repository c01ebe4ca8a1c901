package app.solrarix

import app.geofence.location.GeoLocationData
import kotlinx.coroutines.flow.FlowCollector

class MapStateCollector(private val fragment: GMHallPlanFragment) : FlowCollector<GeoLocationData?> {

	override suspend fun emit(locationData: GeoLocationData?) {
		// Null location data is ignored; otherwise the user location is forwarded even when
		// levelId is null.
		locationData?.apply {
			levelId?.let {
				// Switch level only when one was selected before and the location reports another one
				if (it != fragment.selectedHallId && fragment.selectedHallId != null) {
					fragment.selectLevel(it)
				}
			}

			fragment.onUserLocationChanged(this)

			fragment.pendingPoiId = locationData.levelId
		}
	}
}
