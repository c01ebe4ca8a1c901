/*
 * Declares storage for notification templates: saving, deleting by id and reading a cached list.
 * It also offers a suspending lookup that returns a local notification domain object or an error
 * descriptor.
 */
package geofence.repository

import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.notification3.NotificationTemplate
import notification.LocalNotificationDomainDto

interface ConfigRepository {

    suspend fun getConfig(id: String): Result<ErrorDescriptor, LocalNotificationDomainDto>

    suspend fun saveConfigs(configs: List<NotificationTemplate>)

    fun getCachedConfigs(): Result<ErrorDescriptor, List<NotificationTemplate>>

    suspend fun deleteConfigs(ids: List<String>)
}
