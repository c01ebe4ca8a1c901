/*
 * Direction of a geofence crossing, with UNKNOWN for any other case.
 */
package app.geofence

enum class GeoFenceTransition {
    ENTER,
    EXIT,
    UNKNOWN
}
