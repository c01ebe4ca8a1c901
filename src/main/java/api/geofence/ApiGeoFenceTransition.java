package api.geofence;

/**
 * The kind of crossing of a geofence.
 */
public enum ApiGeoFenceTransition {
    ENTER,
    EXIT,
    UNKNOWN
}
