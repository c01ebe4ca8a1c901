/*
 * Extracts the geofence ids that a remote template's selector refers to, by turning the selector
 * into text and parsing it as a Selector.
 */
package solrarix.mapper

import app.json.JsonDeserializer
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model.NotificationTemplateResponse
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import javax.inject.Inject

internal open class NotificationTemplateGeofenceIdsMapper @Inject constructor(
    private val appCoreSerializer: JsonDeserializer,
) : NotificationTemplateToRelatedIdsMapper {

    override suspend fun mapToRelatedIds(
        origin: NotificationTemplateResponse,
    ): List<String> {
        // A selector that fails to parse, or that has no geofences, yields an empty list.
        return appCoreSerializer.fromJson(
            origin.selector.toString(),
            Selector::class.java
        )?.geofences?.map { it.id } ?: emptyList()
    }
}
