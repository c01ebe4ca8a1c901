/*
 * For each given level in order, removes the markers of the passages that hallPlanData lists for
 * that level.
 */
package app.solrarix

import app.taltetra.GeoLevelItem

internal class RemoveMarkersForLevelsCoroutine(
        private val levels: List<GeoLevelItem>,
        private val fragment: GMHallPlanFragment
) {
    suspend fun run(){
        for (level in levels) {
            fragment.mapMarkerManager.removeAllMarkers(fragment.hallPlanData.passages.getByLevel(level))
        }
    }
}
