/*
 * Declares the outbound check that accepts or rejects one template for a geofence id.
 */
package app.notifications3

import app.geofence.ErrorDescriptor
import app.geofence.NotificationTemplate
import app.geofence.Result

interface OutboundFilterChain2 {
    suspend fun filter(geofenceId: String, config: NotificationTemplate): Result<ErrorDescriptor, Unit>
}
