/*
 * Saves hall or entity ids to PreferenceStore2 under a key chosen by filter type, replacing what
 * was stored before.
 */
package app.solrarix.selection

import app.mapsearch.filter.FilterItemType
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import javax.inject.Inject

class HallPlanSelectionWriter @Inject constructor(
    private val storage: PreferenceStore2,
) {

    /**
     * Override all previous selected IDs with new ones.
     */
    fun writeSelectedIds(value: List<String>, type: FilterItemType): Unit = when (type) {
        // Converting to a set collapses duplicates, so ["a", "a", "b"] is stored as {"a", "b"},
        // and that is what readSelectedIds returns.
        FilterItemType.HALL -> storage.put(PreferenceStore2.PreferenceKey.GM_HALL_PLAN_SELECTED_HALL_IDS, value.toSet())
        FilterItemType.ENTITY -> storage.put(PreferenceStore2.PreferenceKey.GM_HALL_PLAN_SELECTED_ENTITY_IDS, value.toSet())
    }

}
