package app.mapsearch.filter

/**
 * Filterable item types
 */
enum class FilterItemType {
  /**
   * A FilterItem carries one of these to mark its filter group.
   */
  HALL,
  ENTITY,
}
