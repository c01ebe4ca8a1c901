package api.geofence;

import java.util.List;

/**
 * A geofence as the geofencing engine reports it, with the state the device is in.
 */
public record ApiGeoFence(String id, String name, ApiGeoFenceStatus state, List<ApiGeoCoordinate> coordinates,
                          double radius) {
}
