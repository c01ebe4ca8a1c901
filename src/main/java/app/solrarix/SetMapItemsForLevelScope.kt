package app.solrarix

import app.taltetra.GeoLevelItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

suspend fun GMHallPlanFragment.setMapItemsForLevelScope(
    scope: CoroutineScope,
    oldList: List<GeoLevelItem>,
    newList : List<GeoLevelItem>
): Job {
    // Old layers are removed synchronously, before the launched job can add polygons for the new
    // levels.
    removeLayersOfLevels(oldList, hallPlanData.levels)

    // Polygons are added level by level, ordered by the level's ordinal
    return scope.launch {
        // sortedBy is stable, so levels sharing an ordinal keep their newList order.
        var list = newList.sortedBy { it.feature.geoLevelProperties.ordinal }
        list.forEach { level ->
            polygonManager.addAllPolygons(
                hallPlanDataManager.styleHallItems(hallPlanData.halls.getItems(level),levelState.value)
            )
        }

    }
}
