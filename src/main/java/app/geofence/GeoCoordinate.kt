/*
 * Value type for a latitude/longitude pair, with equality and hashing taken from the two doubles.
 */
package app.geofence

class GeoCoordinate(val latitude: Double, val longitude: Double) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoCoordinate) return false

        // Double.compareTo treats NaN as equal to NaN and tells 0.0 from -0.0, which matches
        // Double.hashCode.
        if (latitude.compareTo(other.latitude) != 0) return false
        return longitude.compareTo(other.longitude) == 0
    }

    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }

    override fun toString(): String {
        return "GeoCoordinateDomainDto(latitude=$latitude, longitude=$longitude)"
    }
}
