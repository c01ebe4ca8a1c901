/*
 * Describes one logged geofence transition; the name and log id may be null.
 */
package localnotification.debug

import app.geofence.GeoFenceTransition
import java.util.Date

data class UIGeofenceEventItem(
    val geofenceId: String,
    val geofenceName: String?,
    val transition: GeoFenceTransition,
    val time: Date,
    val logId: String?
)
