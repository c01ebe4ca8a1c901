/*
 * Hands the level list straight to removeAllPolygons, without looking up halls, units or stands.
 */
package app.solrarix

import app.taltetra.GeoLevelItem

internal class RemovePolygonLayersCoroutine(
        private val fragment: GMHallPlanFragment,
        private val levels: List<GeoLevelItem>){
    suspend fun run(){
        fragment.polygonManager.removeAllPolygons(levels)
    }
}
