/*
 * Builds a local Realm notification template from a remote response, handing related-id extraction
 * to the injected mapper and deriving the category from the entity type.
 */
package solrarix.mapper

import app.notification3.NotificationTemplate
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.business.domain.model.mapToEntityTypeName
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model.NotificationTemplateResponse
import io.realm.RealmList
import javax.inject.Inject

class RemoteToLocalNotificationTemplateMapper @Inject constructor(
    private val notificationTemplateToRelatedIdsMapper: NotificationTemplateToRelatedIdsMapper,
) {
    suspend fun map(
        origin: NotificationTemplateResponse
    ): NotificationTemplate? {
        val realmId = origin.id
        // Responses without a usable id are dropped, so a blank or null id gives null.
        if (realmId.isNullOrBlank()) return null
        return NotificationTemplate().apply {
            val registeredRelatedIds = RealmList<String>().apply {
                addAll(
                    notificationTemplateToRelatedIdsMapper.mapToRelatedIds(origin)
                )
            }
            this.realmId = realmId
            // The selector is stored as raw text, and LocalGeofenceMapper parses it back into a
            // Selector.
            headline = origin.selector?.toString()
            targetIds = registeredRelatedIds
            // The entity type is turned into a name and matched against EntityType. An unknown
            // name makes valueOf throw, and runCatching turns that into a null categoryType.
            categoryType = origin.entityType
                .mapToEntityTypeName()?.let { entityType ->
                    runCatching { EntityType.valueOf(entityType) }.getOrNull()
                }
                ?.actionType
            detail = origin.entityId
            templateName = origin.text
        }
    }
}
