package app.carousel

import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import badges.SectionHeader
import kotlin.math.roundToInt

/**
 * A reusable carousel section that displays up to [maxVisibleItems] items in a horizontal LazyRow.
 * When more items exist than displayed, the header offers "Show All" and an optional trailing item is shown.
 * Each item slot width is computed so that a whole number of items plus [widthFraction] of another
 * item fits in the viewport, letting users see that they can scroll further.
 *
 * @param sectionTitle Title displayed in the header
 * @param onShowAllClick Callback when Show All is clicked
 * @param showAll Show the count of the available items
 * @param allItems The full list of items to potentially display
 * @param maxVisibleItems How many items to show in the row
 * @param itemContentFunction Returns the composable for each item in the list
 * @param headerAction Optional provider of a composable shown as the last entry of the row
 *   when there are more items than [maxVisibleItems].
 * @param itemWidth Base width of an item, used to compute how many items fit
 * @param itemSpacing Horizontal spacing around each item (total spacing = itemSpacing * 2)
 * @param horizontalPadding Horizontal content padding of the row
 * @param widthFraction Extra fraction of an item's width visible when settled, encouraging scrolling.
 *   Higher = narrower slots. 0f = a whole number of items fills the viewport.
 */
@Composable
fun <T> CarouselSection(
    sectionTitle: String,
    onShowAllClick: () -> Unit,
    showAll: Boolean = true,
    allItems: List<T>,
    maxVisibleItems: Int,
    itemContentFunction: (T) -> @Composable () -> Unit,
    headerAction: (() -> @Composable () -> Unit)?,
    itemWidth: Dp = 280.dp,
    itemSpacing: Dp = 0.dp,
    horizontalPadding: Dp = 8.dp,
    widthFraction: Float = 0.25f
) {
    // take throws IllegalArgumentException for a negative maxVisibleItems; with zero the row shows
    // no items.
    val displayItems = allItems.take(maxVisibleItems)
    val density = LocalDensity.current

    // 0.dp means no height is forced yet. The value only ever grows, so items never shrink back
    // once a taller one was seen.
    var maxHeight by remember { mutableStateOf(0.dp) }

    val listState = rememberLazyListState()
    // Snapping to Start aligns the settled first item with the start of the content padding.
    val flingBehavior = rememberSnapFlingBehavior(
        lazyListState = listState,
        snapPosition = SnapPosition.Start
    )

    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val itemSlotWidth = itemWidth + (itemSpacing * 2)
        // Clamped so that padding wider than the viewport gives 0dp, which makes slotWidth fall
        // back to itemSlotWidth.
        val carouselContentWidth = (maxWidth - (horizontalPadding * 2)).coerceAtLeast(0.dp)

        // Choose a slot width so that roughly (whole items + widthFraction) fit in the visible content area.
        // This keeps part of the next item visible, encouraging the user to scroll.
        // Snap-fling behavior will settle on item boundaries.
        val slotWidth = carouselContentWidth
            .takeIf { it > 0.dp }
            ?.let {
                val visibleItems = it / itemSlotWidth
                // Dividing by a whole item count plus widthFraction leaves part of one more slot
                // visible. Example: 360dp wide, 8dp padding gives 344dp; 344 / 280 ≈ 1.23 rounds
                // to 1; 344 / 1.25 = 275.2dp. If the count rounds to 0, the divisor is raised to
                // 1, so one slot fills the content width.
                it / (visibleItems.roundToInt() + widthFraction).coerceAtLeast(1f)
            } ?: itemSlotWidth

        Column(modifier = Modifier.fillMaxWidth()) {
            // The Show All link depends only on whether items were cut off; the showAll flag only
            // decides whether the total count is passed.
            SectionHeader(
                sectionTitle = sectionTitle,
                showAllLink = allItems.size > maxVisibleItems,
                count = if (showAll) allItems.size else null,
                onShowAllClick = onShowAllClick
            )

            Spacer(Modifier.height(8.dp))

            LazyRow(
                state = listState,
                contentPadding = PaddingValues(horizontal = horizontalPadding),
                reverseLayout = false,
                flingBehavior = flingBehavior
            ) {

                items(displayItems) { item ->
                    Box(
                        modifier = Modifier
                            .onGloballyPositioned { coordinates ->
                                val height = with(density) {
                                    val measured = coordinates.size.height.toDp()
                                    measured
                                }
                                // Remember the tallest item so all items share one height
                                if (height > maxHeight) {
                                    // Writing this state recomposes the row, so every item,
                                    // including the trailing entry, takes the new height.
                                    maxHeight = height
                                }
                            }
                            .then(if (maxHeight > 0.dp) Modifier.height(maxHeight) else Modifier)
                            .width(slotWidth)
                            .padding(horizontal = itemSpacing, vertical = 0.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        itemContentFunction(item)()
                    }
                }

                // Trailing entry at the end when not all items are shown
                if (allItems.size > maxVisibleItems && headerAction != null) {
                    // No width is set here, so the trailing entry sizes to its own content rather
                    // than slotWidth.
                    item {
                        Box(
                            modifier = Modifier
                                .then(if (maxHeight > 0.dp) Modifier.height(maxHeight) else Modifier),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The first call gets the composable from the provider and the second
                            // renders it.
                            headerAction()()
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
        }
    }
}
