/*
 * Connects geofence notifications to the log repository. Saves map a notification to an entity
 * only while debug mode is active. Reads copy each observed Realm list out and map it back.
 * Clearing passes straight through.
 */
package geofencing.log

import app.legacy.usecase.DebugModeStore
import app.extensions.copyListFromRealm
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import solrarix.mapper.LogEntryFromEntityMapper
import solrarix.mapper.LogEntryToEntityMapper
import app.geofence.notification.GeofenceNotification
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.success

@Singleton
class StateMachineLogServiceImpl @Inject constructor(
    private val stateMachineLogRepository: StateMachineLogRepository,
    private val domainToLocalStateMachineLogEntryMapper: LogEntryToEntityMapper,
    private val localToDomainStateMachineLogEntryMapper: LogEntryFromEntityMapper,
    private val debugModeOptionHelper: DebugModeStore,
) : StateMachineLogService {

    override suspend fun clearLog() = stateMachineLogRepository.clearLog()

    override suspend fun saveLogEntry(logEntry: GeofenceNotification): Result<ErrorDescriptor, Unit> {
        // With debug mode off, nothing is written, yet the caller still gets success, so it cannot
        // tell the entry was skipped.
        if (!debugModeOptionHelper.isDebugModeActive) {
            // Entries are only persisted while debug mode is active.
            return success(Unit)
        }
        val localEntry = domainToLocalStateMachineLogEntryMapper.map(logEntry)
        return stateMachineLogRepository.saveLogEntry(localEntry)
    }

    override suspend fun observeStateMachineLog(): Flow<List<GeofenceNotification>> {
        return stateMachineLogRepository.observeLogEntries().map { list ->
            list.copyListFromRealm().mapNotNull { localToDomainStateMachineLogEntryMapper.map(it) }
        }
    }
}
