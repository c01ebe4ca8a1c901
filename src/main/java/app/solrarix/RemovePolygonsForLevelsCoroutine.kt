/*
 * For each given level in order, removes the polygons of the units that hallPlanData lists for
 * that level.
 */
package app.solrarix

import app.taltetra.GeoLevelItem

internal class RemovePolygonsForLevelsCoroutine(
        private val levels: List<GeoLevelItem>,
        private val fragment: GMHallPlanFragment
) {
    suspend fun run(){
        for (level in levels) {
            fragment.polygonManager.removeAllPolygons(fragment.hallPlanData.units.getByLevel(level))
        }
    }
}
