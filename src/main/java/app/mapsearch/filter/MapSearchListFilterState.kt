package app.mapsearch.filter

/**
 * Filter state for MapSearch
 *
 * @property selectedHallIds Selected hall ids
 * @property selectedEntityIds Selected entity ids
 * @property availableEntities All available entity filters
 * @property availableHalls All available hall filters
 */
data class MapSearchListFilterState(
    var selectedHallIds: List<String> = emptyList(),
    var selectedEntityIds: List<String> = emptyList(),
    val availableEntities: List<FilterItem> = emptyList(),
    val availableHalls: List<FilterItem> = emptyList()
)
