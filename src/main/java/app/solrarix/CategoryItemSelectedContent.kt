/*
 * Renders the row item for the active root category as a selected chip. When the chip list is
 * non-empty, it adds a badge that shows the selected-chip count and triggers a fragment refresh on
 * click. Items for other categories render nothing, so the row shrinks to that single chip.
 */
package app.solrarix

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.dialog.ChipData
import app.dialog.FilterChip
import app.dialog.FilterBadge
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson

class CategoryItemSelectedContent(
    private val categories: List<GeoPoiCategoryJson>,
    private val currentLang: String,
    private val fragment: GMHallPlanFragment,
    private val activeCatData: State<String?>,
    private val showFilterLabel: State<Collection<*>?>,
    private val filterBadgeLabelText: State<String?>,
) {
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        val category = categories[index]
        // Compares against the selected root id; every other index emits no UI at all.
        if (activeCatData.value == category.id) {
            val label = category.name[currentLang].orEmpty()
            val data = ChipData(category.id, label, true)
            FilterChip(
                modifier = Modifier.padding(top = 8.dp, end = 8.dp, bottom = 8.dp),
                chipData = data,
                onClick = SelectCategoryAction(fragment, category),
            )
            val secondaryLabel = showFilterLabel.value
            // The badge appears only for a non-null, non-empty collection, and its text may still
            // be null when no chip is selected.
            if (!secondaryLabel.isNullOrEmpty()) {
                FilterBadge(
                    modifier = Modifier.padding(top = 8.dp, end = 8.dp, bottom = 8.dp),
                    labelText = filterBadgeLabelText.value,
                    onClick = ClearCategoryAction(fragment)
                )
            }
        }
    }
}
