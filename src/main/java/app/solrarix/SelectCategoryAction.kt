/*
 * Click callback for the active chip: dispatches the same root-category selection event for its
 * category, keyed by its id.
 */
package app.solrarix

import app.config3.PoiEvent
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson

class SelectCategoryAction(
    private val fragment: GMHallPlanFragment,
    private val poiCategory: GeoPoiCategoryJson,
) : () -> Unit {
    override fun invoke() {
        GMHallPlanFragment.getPoiSelectionState(fragment).dispatch(PoiEvent.SelectPoiRootCategory(poiCategory.id))
    }
}
