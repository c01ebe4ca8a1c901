package solrarix.mapper

import app.notification3.NotificationTemplate
import javax.inject.Inject

class LocalGeofenceMapper @Inject constructor(
    private val localSelectorToSelectorMapper: SelectorMapper,
) {
    /**
     * targetIds is copied into a new list rather than shared.
     */
    fun map(origin: NotificationTemplate): app.geofence.NotificationTemplate {
        return app.geofence.NotificationTemplate(
            id = origin.id,
            detail = origin.detail,
            targetIds = origin.targetIds.map { it },
            categoryType = origin.categoryType,
            templateName = origin.templateName.orEmpty(),
            selector = origin.headline?.let {
                // The headline holds selector text; a null headline gives a null selector without
                // calling the mapper.
                localSelectorToSelectorMapper.map(it)
            },
        )
    }
}
