/*
 * Copies latitude, longitude, accuracy, bearing, level id and source one to one from an
 * ObservableStatusValue into a GeoLocationData, without conversion or checks.
 */
package location

import api.ObservableStatusValue
import app.geofence.location.GeoLocationData
import javax.inject.Inject

class GeoLocationMapper @Inject constructor() {

    fun toGeoLocation(apiGeoLocation: ObservableStatusValue) =
        GeoLocationData(
            latitude = apiGeoLocation.latitude,
            longitude = apiGeoLocation.longitude,
            accuracy = apiGeoLocation.accuracy,
            bearing = apiGeoLocation.bearing,
            levelId = apiGeoLocation.levelId,
            source = apiGeoLocation.source
        )
}
