/*
 * Removes the markers, then the polygons, of the halls that hallPlanData looks up for the given
 * levels.
 */
package app.solrarix

import app.taltetra.GeoLevelItem

internal class RemoveLayersOfLevelsCoroutine(
        private val fragment: GMHallPlanFragment,
        private val levels: List<GeoLevelItem>
) {
    suspend fun run(){
        fragment.mapMarkerManager.removeAllMarkers(fragment.hallPlanData.halls.getItemsForKeys(levels))
        fragment.polygonManager.removeAllPolygons(fragment.hallPlanData.halls.getItemsForKeys(levels))
    }
}
