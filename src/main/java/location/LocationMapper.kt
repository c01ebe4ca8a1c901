/*
 * Builds an ObservableStatusValue from an Android Location, widening accuracy and bearing from
 * Float to Double, leaving levelId null and taking source from the caller.
 */
package location

import android.location.Location
import api.ObservableStatusValue
import javax.inject.Inject

class LocationMapper @Inject constructor() {

    fun fromLocation(origin: Location, source: String) = ObservableStatusValue(
        latitude = origin.latitude,
        longitude = origin.longitude,
        accuracy = origin.accuracy.toDouble(),
        bearing = origin.bearing.toDouble(),
        levelId = null,
        source = source
    )
}
