package geofence.repository

import app.extensions.RealmCloseCallback
import app.extensions.ResumeChangeListener
import app.extensions.copyFromRealm2
import app.geofence.ConversionDomainDto
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.notification3.LocalNotificationRepository
import conversion.LocalConversionRecord
import conversion.LocalConversionRepository
import solrarix.mapper.EntryMapper
import io.realm.Realm
import io.realm.RealmResults
import kotlinx.coroutines.suspendCancellableCoroutine
import javax.inject.Inject
import javax.inject.Provider

class ConversionRepositoryImpl @Inject constructor(
    private val localToDomainConversionMapper: EntryMapper,
    private val realmProvider: Provider<Realm>
) : ConversionRepository {

    /**
     * Must be called inside a transaction on the given realm.
     */
    private fun saveToRealm(record: LocalConversionRecord, realm: Realm) {
        LocalConversionRepository.builder()
            .withRealm(realm)
            .build()
            .use { it.save(record) }
    }

    private fun deleteFromRealm(realmId: String, realm: Realm) {
        // Deletes only the first match. An unknown id changes nothing and still returns success.
        realm.where(LocalConversionRecord::class.java)
            .equalTo("realmId", realmId)
            .findFirst()
            ?.deleteFromRealm()
    }

    override suspend fun saveConversion(conversion: ConversionDomainDto): Result<ErrorDescriptor, Unit> {
        realmProvider.get().use { realm ->
            val notification = LocalNotificationRepository.builder()
                .withRealm(realm)
                .build()
                .use { repository -> repository.findByRealmId(conversion.notificationId)?.let { realm.copyFromRealm(it) } }

            // Nothing is written unless a local notification with this id exists, since the record
            // must link to one.
            if (notification == null) {
                return failure(ErrorDescriptor.ErrorMessage("no local notification found for id '${conversion.notificationId}'"))
            }
            LocalConversionRecord().apply {
                realmId = conversion.id
                data = conversion.data
                premium = conversion.isPremium
                localNotification = notification
            }.let { record ->
                realm.executeTransaction {
                    saveToRealm(record, it)
                }
            }
        }
        return success(Unit)
    }

    override suspend fun deleteConversion(id: String): Result<ErrorDescriptor, Unit> {
        realmProvider.get().use { realm ->
            realm.executeTransaction {
                deleteFromRealm(id, it)
            }
        }
        return success(Unit)
    }

    override suspend fun getConversions(): Result<ErrorDescriptor, List<ConversionDomainDto>> {
        return realmProvider.get().use { realm ->
            val query = realm.where(LocalConversionRecord::class.java)
            // Suspends until the async query delivers its results to the change listener
            val records = suspendCancellableCoroutine<RealmResults<LocalConversionRecord>> { continuation ->
                val listener = ResumeChangeListener(continuation)
                val results = query.findAllAsync()
                results.addChangeListener(listener)
                // Cancellation hands both the pending results and their listener to
                // RealmCloseCallback.
                continuation.invokeOnCancellation(RealmCloseCallback(results, listener))
            }
            // Mapping runs inside use, while the realm the live results belong to is still open.
            success(records.map { localToDomainConversionMapper.map(it) })
        }
    }
}
