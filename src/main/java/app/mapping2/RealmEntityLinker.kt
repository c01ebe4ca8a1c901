/*
 * Builds `LocalNotification` objects from domain DTOs and links each to its `NotificationTemplate`
 * looked up in Realm. `load` uses the caller's Realm when one is given. Otherwise it opens one
 * from the provider and closes it after mapping.
 */
package app.mapping2

import app.extensions.copyListFromRealm
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.success
import app.notification3.LocalNotification
import app.notification3.NotificationTemplate
import io.realm.Realm
import io.realm.kotlin.oneOf
import notification.LocalNotificationDomainDto
import javax.inject.Inject
import javax.inject.Provider

class RealmEntityLinker @Inject constructor(private val realmProvider: Provider<Realm>) {
    /**
     * Fetches all needed templates in one query on `realmId` and copies them out of Realm, so the
     * linked templates stay usable after the Realm closes. The map is keyed by each template's
     * `id`, and a notification whose template is not found gets a null template.
     */
    private fun mapWithRealm(notifications: List<LocalNotificationDomainDto>, realm: Realm): Result<ErrorDescriptor, List<LocalNotification>> {
        val templateIds = notifications.map { it.templateId }.toTypedArray()
        val templates = realm.where(NotificationTemplate::class.java).oneOf("realmId", templateIds)
            .findAll()
            .copyListFromRealm()
            .associateBy { it.id }
        // The notifications are new instances built with the constructor. Every one starts
        // unpinned, and the result is always wrapped as a success; exceptions propagate to the
        // caller.
        return notifications.map { notification ->
            LocalNotification().also {
                it.realmId = notification.id
                it.notificationText = notification.text
                it.timestamp = notification.timestamp
                it.statusType = notification.readStatus
                it.isPinned =  false
                it.categoryType = notification.actionType
                it.detail = notification.actionParam
                it.template = templates[ notification.templateId]
            }
        }.success()
    }

    /**
     * A passed-in Realm is left open for its owner. Only a Realm obtained from `realmProvider` is
     * closed here by `use`.
     */
    fun load(notifications: List<LocalNotificationDomainDto>, realm: Realm?): Result<ErrorDescriptor, List<LocalNotification>> {
        return if (realm != null) {
            mapWithRealm(notifications, realm)
        } else {
            realmProvider.get().use {
                mapWithRealm(notifications, it)
            }
        }
    }


}
