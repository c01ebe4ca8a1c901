/*
 * Position relative to a geofence, with UNKNOWN for an undetermined state.
 */
package app.geofence

enum class GeoFenceState {
    INSIDE,
    OUTSIDE,
    UNKNOWN
}
