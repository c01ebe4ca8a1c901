/*
 * Stores conversions in Realm, each linked to an existing local notification. Every public method
 * opens its own Realm from the provider and closes it through use. Writes run inside
 * executeTransaction, and reads pass each stored record through the injected mapper.
 */
package geofence.repository

import app.data.EntityFlag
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
import javax.inject.Inject
import javax.inject.Provider

class ConversionRepositoryImpl @Inject constructor(
    private val localToDomainConversionMapper: EntryMapper,
    private val realmProvider: Provider<Realm>
) : ConversionRepository {

    /**
     * Must run inside a transaction on the given realm. The repository built here is closed right
     * after its single save.
     */
    private fun saveToRealm(record: LocalConversionRecord, realm: Realm) {
        LocalConversionRepository.builder()
            .withFlag(EntityFlag.LOCAL_NOTIFICATION_CONFIG)
            .withRealm(realm)
            .build()
            .use { it.save(record) }
    }

    private fun deleteFromRealm(realmId: String, realm: Realm) {
        // Deletes only the first record whose realmId matches. An unknown id deletes nothing, and
        // deleteConversion still reports success.
        realm.where(LocalConversionRecord::class.java)
            .equalTo("realmId", realmId)
            .findFirst()
            ?.deleteFromRealm()
    }

    override suspend fun saveConversion(conversion: ConversionDomainDto): Result<ErrorDescriptor, Unit> {
        // The notification is copied out of Realm, so the new record refers to a detached copy
        // rather than the managed object from the lookup.
        realmProvider.get().use { realm ->
            val notification = LocalNotificationRepository.builder()
                .withRealm(realm)
                .build()
                .use { repository -> repository.findByRealmId(conversion.notificationId)?.let { realm.copyFromRealm(it) } }

            // Returns before any write, so no conversion record is stored without its
            // notification.
            if (notification == null) {
                return failure(ErrorDescriptor.ErrorMessage("no local notification found for id '${conversion.notificationId}'"))
            }
            // For example, a conversion with id c1 and notificationId n1 becomes a record with
            // realmId c1 that links to n1's copy.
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
            // A plain query: the worker that asks runs on a dispatcher thread without a looper,
            // where an async query would never report.
            val records = realm.where(LocalConversionRecord::class.java).findAll()
            // Mapping happens inside use, because the live query results can no longer be read
            // once the realm is closed.
            success(records.map { localToDomainConversionMapper.map(it) })
        }
    }
}
