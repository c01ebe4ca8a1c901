/*
 * Declares storage for state machine log entries: clearing them, saving one, and observing the
 * stored list as a flow.
 */
package geofencing.log

import kotlinx.coroutines.flow.Flow
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence2.MessageEntity

interface StateMachineLogRepository {
    suspend fun clearLog(): Result<ErrorDescriptor, Unit>

    suspend fun saveLogEntry(logEntry: MessageEntity): Result<ErrorDescriptor, Unit>

    suspend fun observeLogEntries(): Flow<List<MessageEntity>>
}
