/*
 * Syncs the manager's shown markers for one group with the group's own markers, removing stale
 * ones and adding missing ones.
 */
package app.solrarix

import app.taltetra.MapMarker
import app.taltetra.MarkerGroup

class MarkerDiffCoroutine(private val markerManager: MarkerManager, private val group: MarkerGroup) {

	suspend fun run() : MarkerGroup {
		// Only MapMarker entries on either side take part in the diff.
		val oldMarkers = markerManager.getMarkersFor(group)
			.filterIsInstance<MapMarker>()
		val availableNewMarkers = group.markers
			.filterIsInstance<MapMarker>()

		// Example: shown A,B and wanted B,C remove A and add C.
		val markersToRemove = oldMarkers - availableNewMarkers.toSet()
		val markersToAdd = availableNewMarkers - oldMarkers.toSet()

		markerManager.apply {
			group.removeMarkers(markersToRemove)
			group.addMarkers(markersToAdd)
		}

		return group
	}
}
