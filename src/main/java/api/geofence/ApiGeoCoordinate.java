package api.geofence;

/**
 * One corner of a geofence as the geofencing engine reports it.
 */
public record ApiGeoCoordinate(double latitude, double longitude) {
}
