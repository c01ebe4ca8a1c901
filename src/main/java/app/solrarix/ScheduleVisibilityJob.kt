/*
 * Launches four child coroutines in the receiver scope, for markers, POIs, polygons and logos of
 * one level, so these visibility updates run concurrently and the function returns without
 * waiting.
 */
package app.solrarix

import app.taltetra.GeoLevelItem
import app.taltetra.Hall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.scheduleVisibilityJob(
    fragment: GMHallPlanFragment,
    level: GeoLevelItem,
    allLevelHalls: List<Hall>,
    visibleHalls: Set<Hall>
) {
    launch { fragment.handleMarkerVisibilities(level, allLevelHalls, visibleHalls) }
    launch { fragment.handlePoiVisibilities(level) }
    launch { fragment.handlePolygonVisibilities(level, allLevelHalls, visibleHalls) }
    launch { fragment.handleLogoVisibilities(level, allLevelHalls, visibleHalls) }
}
