/*
 * Click callback for an unselected chip: dispatches selection of its category as root, by id, to
 * the POI selection state.
 */
package app.solrarix

import app.config3.PoiEvent
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson

class DeselectCategoryAction(
    private val fragment: GMHallPlanFragment,
    private val poiCategory: GeoPoiCategoryJson,
) : () -> Unit {
    override fun invoke() {
        GMHallPlanFragment.getPoiSelectionState(fragment).dispatch(PoiEvent.SelectPoiRootCategory(poiCategory.id))
    }
}
