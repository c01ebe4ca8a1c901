/*
 * Turns a stored notification template into the geofence-layer template by renaming its fields and
 * parsing the headline as a selector.
 */
package solrarix.mapper

import app.notification3.NotificationTemplate
import javax.inject.Inject

class LocalGeofenceMapper @Inject constructor(
    private val localSelectorToSelectorMapper: SelectorMapper,
) {
    fun map(origin: NotificationTemplate): app.geofence.NotificationTemplate {
        return app.geofence.NotificationTemplate(
            id = origin.id,
            actionParam = origin.detail,
            relatedIds = origin.targetIds.map { it },
            actionType = origin.categoryType,
            text = origin.templateName.orEmpty(),
            selector = origin.headline?.let {
                // A null headline gives a null selector, and a null templateName becomes empty
                // text.
                localSelectorToSelectorMapper.map(it)
            },
        )
    }
}
