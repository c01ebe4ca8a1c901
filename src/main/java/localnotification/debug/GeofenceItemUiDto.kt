/*
 * Carries one geofence's id, name, state, template ids and last status-change time.
 */
package localnotification.debug

import app.geofence2.Geofence

data class GeofenceItemUiDto(
    val id: String,
    val name: String?,
    val state: Geofence.GeofenceState,
    val templateIds: List<String>,
    val lastStatusChangeTimestamp: Long
)
