package app.config3

/**
 * POI filter inputs; only the root selection accepts null, while child toggles always name an id.
 */
interface PoiEvent {
    /**
     * [rootCatId] can be null when the user wants to revert
     * the currently selected root category.
     */
    data class SelectPoiRootCategory(val rootCatId: String?) : PoiEvent

    /**
     * A toggled event for [childCatId]
     */
    data class SelectPoiChildCategory(val childCatId: String) : PoiEvent

    /**
     * Triggers the reset of all filtered categories.
     */
    object PoiCategoryReset : PoiEvent
}
