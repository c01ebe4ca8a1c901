/*
 * Renders one unselected category chip for a position in the hall plan's category row. Tapping the
 * chip dispatches selection of that category as root to the fragment's POI selection state.
 */
package app.solrarix

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.dialog.ChipData
import app.dialog.FilterChip
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson

/**
 * Generates Compose callbacks for individual items in the Hall Plan scrollable list.
 */

class CategoryItemContent(
    private val categories: List<GeoPoiCategoryJson>,
    private val currentLang: String,
    private val fragment: GMHallPlanFragment,
) {
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        // index must lie within categories; the row takes its item count from the size of this
        // same list.
        val category = categories[index]
        // Looks up the label by the current language code; a missing translation gives an empty
        // label instead of null.
        val chipLabel = category.name[currentLang].orEmpty()
        val chipData = ChipData(category.id, chipLabel, false)
        FilterChip(
            modifier = Modifier.padding(top = 8.dp, end = 8.dp, bottom = 8.dp),
            chipData = chipData,
            onClick = DeselectCategoryAction(fragment, category),
        )
    }
}
