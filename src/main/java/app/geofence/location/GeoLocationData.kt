/*
 * Immutable value for one location fix: coordinates, accuracy, bearing, optional level and source.
 */
package app.geofence.location

data class GeoLocationData(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val bearing: Double,
    val levelId: String?,
    val source: String,
)
