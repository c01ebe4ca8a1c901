/*
 * Bundles the lists, maps and flags the debug menu displays; each property defaults to null, empty
 * or false, so the no-argument constructor gives a blank snapshot.
 */
package localnotification.debug

import app.geofence.notification.GeofenceNotification
import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.model.UITemplateItem

data class LocalNotificationDebugMenuData(
    val inboundParams: UIInboundParams? = null,
    val geofenceEvents: List<UIGeofenceEventItem> = emptyList(),
    val templates: List<UITemplateItem> = emptyList(),
    val geofences: List<GeofenceItemUiDto> = emptyList(),
    val templatesByGeofenceIdMap: Map<String, List<UITemplateItem>> = emptyMap(),
    val geofenceMap: Map<String, GeofenceItemUiDto> = emptyMap(),
    val filterLogItems: List<GeofenceNotification> = emptyList(),
    val isTestModeEnabled: Boolean = false
)
