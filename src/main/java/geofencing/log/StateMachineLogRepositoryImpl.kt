/*
 * Keeps state machine log entries in Realm. Each write takes a Realm from the provider, runs one
 * transaction on the injected dispatcher and closes that Realm through use. Observation hands its
 * Realm to a flow helper instead.
 */
package geofencing.log

import app.data.EntityFlag
import app.extensions.observeRealmListResults
import io.realm.Realm
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.success
import app.geofence2.MessageEntity
import app.geofence2.StateMachineLogEntryRepository
import io.realm.kotlin.executeTransactionAwait

class StateMachineLogRepositoryImpl @Inject constructor(private val realmProvider: Provider<Realm>, private val dispatcher: CoroutineDispatcher) : StateMachineLogRepository {
    override suspend fun clearLog(): Result<ErrorDescriptor, Unit> {
        // The Realm is closed by use after the transaction. The dispatcher is handed to
        // executeTransactionAwait here, not switched with withContext.
        realmProvider.get().use { realm ->
            realm.executeTransactionAwait(dispatcher) {
                // Deletes every MessageEntity row, so an empty log is also a success.
                it.delete(MessageEntity::class.java)
            }
            return success(Unit)
        }
    }

    override suspend fun saveLogEntry(logEntry: MessageEntity): Result<ErrorDescriptor, Unit> {
        // Unlike clearLog, the whole block, including getting the Realm from the provider, runs on
        // the dispatcher.
        return withContext(dispatcher) {
            realmProvider.get().use { realm ->
                realm.executeTransactionAwait(dispatcher) {
                    // Bound to the transaction's Realm, so the save takes place inside this
                    // transaction, with the entity flagged as geofence.
                    StateMachineLogEntryRepository.builder()
                        .withFlag(EntityFlag.GEOFENCE)
                        .withRealm(it)
                        .build()
                        .save(logEntry)
                }
                success(Unit)
            }
        }
    }

    override suspend fun observeLogEntries(): Flow<List<MessageEntity>> {
        // This Realm is not wrapped in use, unlike the writes, so it is not closed when this
        // method returns.
        val realm = realmProvider.get()
        return realm.observeRealmListResults(MessageEntity::class.java)
    }
}
