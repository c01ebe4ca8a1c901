/*
 * Stores, reads and deletes notification templates in Realm, and looks up single local
 * notifications by id. Each call opens its own Realm, or a repository built for that call, and
 * closes it at the end, so results are copied out of Realm first. Writes and deletes run as
 * transactions that suspend on the injected dispatcher.
 */
package geofence.repository

import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.notification3.LocalNotification
import app.notification3.LocalNotificationRepository
import app.notification3.NotificationTemplate
import io.realm.Realm
import io.realm.kotlin.executeTransactionAwait
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import notification.LocalNotificationDomainDto

internal class LocalNotificationRepositoryImpl @Inject constructor(
    private val realmProvider: Provider<Realm>,
    private val dispatcher: CoroutineDispatcher
) : ConfigRepository {

    /**
     * Maps a notification onto the domain DTO field by field; a null template yields an empty
     * templateId.
     */
    private fun LocalNotification.toLocalNotification() = LocalNotificationDomainDto(
        id = realmId,
        templateId = template?.id ?: "",
        text = notificationText,
        timestamp = timestamp,
        readStatus = statusType,
        pending = isPinned,
        actionType = categoryType,
        actionParam = detail
    )

    override suspend fun getConfig(id: String): Result<ErrorDescriptor, LocalNotificationDomainDto> {
        return LocalNotificationRepository.builder().build().use { localNotificationRepository ->
            val notification = localNotificationRepository.findByRealmId(id)
            if (notification != null) {
                // Managed objects become unusable once use closes the repository, so a detached
                // copy is mapped instead.
                val detachedNotification = localNotificationRepository.database.copyFromRealm(notification)
                success(detachedNotification.toLocalNotification())
            } else {
                failure(ErrorDescriptor.ErrorMessage("no local notification found for id '$id'"))
            }
        }
    }

    override suspend fun saveConfigs(configs: List<NotificationTemplate>) {
        return withContext(dispatcher) {
            // The outer context and the transaction both use the injected dispatcher, and the call
            // returns once the transaction commits; templates whose primary key already exists are
            // overwritten.
            realmProvider.get().use { realm ->
                realm.executeTransactionAwait(dispatcher) { bgRealm ->
                    bgRealm.insertOrUpdate(configs)
                }
            }
        }
    }

    override fun getCachedConfigs(): Result<ErrorDescriptor, List<NotificationTemplate>> {
        return realmProvider.get().use { realm ->
            realm.where(NotificationTemplate::class.java)
                .findAll()
                .let { realm.copyFromRealm(it) }
                ?.let { success(it) } ?: failure(ErrorDescriptor.UnknownError)
        }
    }

    /**
     * Deletes, in one transaction, every stored template whose realmId is in ids; ids with no
     * match are ignored.
     */
    override suspend fun deleteConfigs(ids: List<String>) = withContext(dispatcher) {
        realmProvider.get().use { realm ->
            realm.executeTransactionAwait(dispatcher) { bgRealm ->
                bgRealm.where(NotificationTemplate::class.java)
                    .`in`("realmId", ids.toTypedArray())
                    .findAll()
                    .deleteAllFromRealm()
            }
        }
    }
}
