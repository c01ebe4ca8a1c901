/*
 * For each level, removes the stands' markers, polygons and logos in that order, each through its
 * own manager.
 */
package app.solrarix

import app.taltetra.GeoLevelItem

internal class RemoveStandLayersCoroutine(
        private val levels: List<GeoLevelItem>,
        private val fragment: GMHallPlanFragment
) {
    suspend fun run(){
        for (level in levels) {
            // The stand lookup repeats for each of the three managers.
            fragment.mapMarkerManager.removeAllMarkers(fragment.hallPlanData.stands.getByLevel(level))
            fragment.polygonManager.removeAllPolygons(fragment.hallPlanData.stands.getByLevel(level))
            fragment.standLogoManager.removeLogos(fragment.hallPlanData.stands.getByLevel(level))
        }
    }
}
