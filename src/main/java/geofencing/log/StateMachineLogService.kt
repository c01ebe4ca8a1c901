/*
 * Defines the domain-level log of the geofencing state machine, working with GeofenceNotification
 * values rather than stored entities.
 */
package geofencing.log

import kotlinx.coroutines.flow.Flow
import app.geofence.notification.GeofenceNotification
import app.geofence.ErrorDescriptor
import app.geofence.Result

interface StateMachineLogService {

    suspend fun clearLog(): Result<ErrorDescriptor, Unit>

    suspend fun saveLogEntry(logEntry: GeofenceNotification): Result<ErrorDescriptor, Unit>

    suspend fun observeStateMachineLog(): Flow<List<GeofenceNotification>>
}
