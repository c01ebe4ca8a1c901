/*
 * Loads the saved hall or entity ids from PreferenceStore2 and picks the key by filter type.
 */
package app.solrarix.selection

import app.mapsearch.filter.FilterItemType
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import javax.inject.Inject

class HallPlanSelectionReader @Inject constructor(
    private val storage: PreferenceStore2,
) {

    /**
     * Read back the previously selected ids.
     */
    fun readSelectedIds(type: FilterItemType): List<String> = when (type) {
        // The empty set default makes a missing key return an empty list. Since the ids are stored
        // as a set, the list holds no duplicates.
        FilterItemType.HALL -> storage.get(PreferenceStore2.PreferenceKey.GM_HALL_PLAN_SELECTED_HALL_IDS, emptySet<String>()).toList()
        FilterItemType.ENTITY -> storage.get(PreferenceStore2.PreferenceKey.GM_HALL_PLAN_SELECTED_ENTITY_IDS, emptySet<String>()).toList()
    }

}
