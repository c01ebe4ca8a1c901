package api.geofence;

/**
 * Where the device is relative to a geofence.
 */
public enum ApiGeoFenceStatus {
    INSIDE,
    OUTSIDE,
    UNKNOWN
}
