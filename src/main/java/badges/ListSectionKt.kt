package badges

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Displays a section with a header followed by a list of items.
 *
 * @param sectionTitle The title of the section.
 * @param items The list of items to display.
 * @param maxItems The maximum number of items to show initially.
 * @param onShowAllClick Callback triggered when the "Show All" button is clicked.
 * @param itemContent The content to display for each item in the list.
 */
@Composable
fun <T> ListSection(
    sectionTitle: String,
    items: List<T>,
    maxItems: Int,
    onShowAllClick: () -> Unit,
    itemContent: @Composable (T) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(vertical = 12.dp)
            .fillMaxWidth()
    ) {
        // Render section header
        SectionHeader(sectionTitle, items.size > maxItems, items.size, onShowAllClick)

        // Render limited list of items and separate them with dividers
        val limitedItems = items.take(maxItems)
        // With 7 items and maxItems 5, five rows are shown and the header gets true and 7 for its
        // "Show All" state. maxItems 0 shows no rows. A negative maxItems makes take throw
        // IllegalArgumentException.
        limitedItems.forEachIndexed { index, item ->
            // Render the item content using the provided composable
            itemContent(item)

            // Add a divider except for the last item
            if (index != limitedItems.lastIndex) {
                // The divider is inset 16dp from the start and spans the rest of the width.
                Column(modifier = Modifier.padding(start = 16.dp)) {
                    Divider()
                }
            }
        }
    }
}
