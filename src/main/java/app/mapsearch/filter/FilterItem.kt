package app.mapsearch.filter

/**
 * Generic filter item
 */
data class FilterItem(val id: String, val name: String, val type: FilterItemType)
