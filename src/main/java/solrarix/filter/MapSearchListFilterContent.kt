/*
 * Draws two filter sections, entity types and then halls, as rounded groups inside one lazy list.
 * Each section is built by the private extension, which adds a spacer, a title, another spacer and
 * then one row per item. A row shows a check only when its id is in the matching selected list.
 * Tapping a row just passes the item to onItemClick, so the checks change only after the caller
 * passes in new selected lists. A bottom spacer closes the list.
 */
package solrarix.filter

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.mapsearch.filter.FilterItem
import app.res.R2
import de.elmenex.messeapp.core.legacy.view.RoundCheckBox

/**
 * Adds nothing when the list is empty, so a section with no items has no title or gaps either.
 */
private fun LazyListScope.addFilterSection(
    @StringRes titleResId: Int,
    filterItems: List<FilterItem>,
    selectedIds: List<String>,
    onItemClick: (FilterItem) -> Unit
) {
    if (filterItems.isEmpty()) return

    item { Spacer(modifier = Modifier.height(16.dp)) }
    item {
        Text(
            text = stringResource(titleResId).uppercase(),
            style = MaterialTheme.typography.subtitle2,
            color = LocalContentColor.current.copy(alpha = ContentAlpha.disabled),
        )
    }

    item { Spacer(modifier = Modifier.height(8.dp)) }

    // Item keys must be unique across the whole LazyColumn, so the same id in both sections would
    // throw.
    itemsIndexed(
        items = filterItems,
        key = { _, item -> item.id }
    ) { index, item ->
        // Round the top corners of the first row and the bottom corners of the last row
        val shape = (
                when (index) {
                    // Index 0 is matched first, so a one-item section rounds its bottom corners
                    // here too.
                    0 -> Modifier.clip(
                        RoundedCornerShape(
                            topStart = 8.dp,
                            topEnd = 8.dp,
                            bottomStart = if (filterItems.size == 1) 8.dp else 0.dp,
                            bottomEnd = if (filterItems.size == 1) 8.dp else 0.dp
                        )
                    )
                    // With two items, index 0 rounds its top corners and index 1 (lastIndex)
                    // rounds its bottom corners; with three, the middle row gets no clip.
                    filterItems.lastIndex -> Modifier.clip(RoundedCornerShape(bottomStart = 8.dp, bottomEnd = 8.dp))
                    else -> Modifier
                }
                )
        // The clip comes before background and clickable, so both the fill and the ripple follow
        // the rounded corners. The padding comes after clickable, so the padding area can be
        // tapped too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(shape)
                .background(MaterialTheme.colors.surface)
                .clickable(
                    onClick = { onItemClick(item) }
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 16.dp),
                text = item.name,
            )
            // The checkbox only shows state: factory sets it when the view is first created, and
            // update sets it again on recomposition when selectedIds changes.
            AndroidView(
                modifier = Modifier.align(Alignment.CenterVertically),
                factory = {
                    RoundCheckBox(it)
                        .apply {
                            isChecked = selectedIds.contains(item.id)
                            // A row tap toggles selection through the row's own clickable, not
                            // through the checkbox.
                            isClickable = false
                        }
                },
                update = { checkBox ->
                    checkBox.isChecked = selectedIds.contains(item.id)
                }
            )
        }

        // There is no divider under the last row, so the rounded bottom edge stays clean.
        if (index != filterItems.lastIndex) {
            // The surface background fills the 16dp start indent, so the gap matches the rows
            // instead of showing the list behind it.
            Box(
                modifier = Modifier.background(MaterialTheme.colors.surface),
                contentAlignment = Alignment.TopStart
            ) {
                Divider(
                    startIndent = 16.dp
                )
            }
        }
    }
}

@Composable
fun MapSearchListFilterContent(
    availableEntityTypes: List<FilterItem>,
    selectedEntityTypeIds: List<String>,
    availableHalls: List<FilterItem>,
    selectedHallIds: List<String>,
    onItemClick: (FilterItem) -> Unit
) {
    LazyColumn(
        modifier = Modifier.padding(horizontal = 16.dp)
    ) {
        addFilterSection(
            titleResId = R2.StringIds.map_search_filter_entity_types,
            filterItems = availableEntityTypes,
            selectedIds = selectedEntityTypeIds,
            onItemClick = onItemClick
        )

        addFilterSection(
            titleResId = R2.StringIds.map_search_filter_halls,
            filterItems = availableHalls,
            selectedIds = selectedHallIds,
            onItemClick = onItemClick
        )

        // Adds 60dp of empty space after the last section, below the final rows.
        item { Spacer(modifier = Modifier.height(60.dp)) }
    }
}
