/*
 * Collects the group's MapMarker2 markers into a new list, then removes them through the manager's
 * removeMarkers extension.
 */
package app.solrarix

import app.taltetra.MapMarker2
import app.taltetra.MarkerGroup

internal class RemoveMarkersForCoroutine(
        private val manager: MarkerManager,
        private val group: MarkerGroup
) {
    suspend fun run(){
        val toRemove = group.markers.filterIsInstance<MapMarker2>()
        with(manager) { group.removeMarkers(toRemove) }
    }
}
