package app.solrarix

import app.taltetra.MapMarker2
import app.taltetra.MarkerGroup

internal class RemoveMarkersForCoroutine(
        private val manager: MapMarkerManager,
        private val group: MarkerGroup
) {
    suspend fun run(){
        // Only MapMarker2 entries are removed; other marker types stay in the group, and an empty
        // group passes an empty list.
        val toRemove = group.getMarkers().filterIsInstance<MapMarker2>()
        manager.removeGroupMarkers(group, toRemove)
    }
}
