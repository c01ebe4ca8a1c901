package api.geofence;

import java.util.Date;
import java.util.List;

/**
 * A crossing that the geofencing engine reports: the transition, the geofences it concerns, when it
 * happened and the trace it belongs to.
 */
public record ApiGeoFenceEvent(ApiGeoFenceTransition transition, List<ApiGeoFence> triggeredGeoFences, Date date,
                               String traceId) {
}
