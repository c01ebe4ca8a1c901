/*
 * Defines how the related ids are taken out of a remote notification template.
 */
package solrarix.mapper

import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model.NotificationTemplateResponse

interface NotificationTemplateToRelatedIdsMapper {

    suspend fun mapToRelatedIds(origin: NotificationTemplateResponse): List<String>
}
