/*
 * Draws the schedule filter as a titled group of selectable rows inside a padded, full-size
 * column. Each row click is passed up as an ItemSelected event carrying that row's item. The
 * composable keeps no state of its own, so a changed selection only appears when the caller
 * supplies a new list. Corner shapes and dividers depend on each row's position, so the rows read
 * as one rounded card.
 */
package app.schedule.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.R2
import model.FilterItem
import model.ScheduleFilterEvent
import resources.AppStrings
import ui.compose.input.AttributeOptionRow
import ui.sheet.ListBottomSpacer

@Composable
fun FilterContent(filterItems: List<FilterItem>, onEvent: (event: ScheduleFilterEvent) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R2.ColorValueIds.filter_background))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            textAlign = TextAlign.Start,
            text = stringResource(AppStrings.filter_section_title).uppercase(),
            color = Color.Gray,
            style = MaterialTheme.typography.body2,
        )
        filterItems.forEachIndexed { index, item ->
            // Rounded corners only on the outer edges of the grouped list
            val shape = when {
                // The single-item case must be checked first, because index 0 is then also
                // lastIndex and would otherwise take the first-row shape and lose its bottom
                // corners. For example, with three items, row 0 keeps its top corners, row 2 keeps
                // its bottom corners and row 1 is square.
                filterItems.size == 1 -> MaterialTheme.shapes.medium
                index == 0 -> MaterialTheme.shapes.medium.copy(bottomStart = CornerSize(0.dp), bottomEnd = CornerSize(0.dp))
                index == filterItems.lastIndex -> MaterialTheme.shapes.medium.copy(topStart = CornerSize(0.dp), topEnd = CornerSize(0.dp))
                else -> MaterialTheme.shapes.medium.copy(all = CornerSize(0.dp))
            }
            AttributeOptionRow(
                text = item.title,
                selected = item.selected,
                shape = shape,
                onClick = {
                    onEvent(ScheduleFilterEvent.ItemSelected(item))
                },
            )
            // Dividers go between rows only, so none follows the last row. The surface-coloured
            // Box fills the 16dp indent left of the divider, so the filter background does not
            // show through there.
            if (index < filterItems.lastIndex) {
                Box(modifier = Modifier.background(MaterialTheme.colors.surface), contentAlignment = Alignment.TopStart) {
                    Divider(startIndent = 16.dp)
                }
            }
        }
        // With an empty list, only the title and this spacer are drawn.
        ListBottomSpacer()
    }
}
