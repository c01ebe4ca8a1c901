/*
 * Draws a horizontally scrolling filter bar: an optional round menu button, a thin divider, then
 * one pill per quick filter. Each pill reports its id through a click callback. filterBar builds
 * the LazyRow and hands the same FilterBarColors to the private Divider, FilterMenuItem and
 * QuickFilterItem. Selection is read from each QuickFilter's selected flag, never stored here.
 * Whenever the first selected filter changes, the bar scrolls to center it.
 */
package filterbar

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each quick filter's id, turned into a string, becomes its LazyRow key, so ids must have distinct
 * string forms. The default margin is 4dp without a menu button and 0dp with one.
 */
@Composable
fun <T> filterBar(
    modifier: Modifier = Modifier,
    filterMenuItem: MenuItem2? = null,
    defaultMargin: Dp = if (filterMenuItem == null) 4.dp else 0.dp,
    quickFilterItems: List<QuickFilter<T>> = emptyList(),
    onFilterMenuClick: () -> Unit = {},
    onQuickFilterClick: (T) -> Unit = {},
    colors: FilterBarColors = FilterBarDefaults.filterBarColors(),
) {
    val lazyListState = rememberLazyListState()
    // Only the first item flagged selected is tracked. With none selected, no item key equals
    // null, so the effect returns without scrolling.
    val selectedItem = quickFilterItems.firstOrNull { it.selected }

    // 选中项变化时自动将其居中到 LazyRow viewport。
    LaunchedEffect(selectedItem) {
        // This reads the layout from the last pass, so only an item already on screen can be
        // centered; an off-screen selection returns early.
        val info = lazyListState.layoutInfo
        val itemInfo = info.visibleItemsInfo.firstOrNull { i ->
            i.key == selectedItem?.id?.toString()
        } ?: return@LaunchedEffect
        // This is the signed distance from the item's midpoint to the viewport's midpoint. An item
        // at offset 300 with size 100 in a 0–400 viewport gives 350 − 200 = 150, so scrolling
        // forward 150px centers it; a negative value scrolls back.
        val center = (itemInfo.offset + itemInfo.size / 2) -
            ((info.viewportStartOffset + info.viewportEndOffset) / 2)
        lazyListState.animateScrollBy(center.toFloat())
    }

    LazyRow(
        modifier = modifier.fillMaxWidth(),
        state = lazyListState,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // spacedBy adds 4dp between every pair of items, so this spacer plus one gap leaves 8dp
        // before the first element without a menu, or 4dp with one.
        item(key = "start-spacer") {
            Spacer(modifier = Modifier.width(defaultMargin))
        }
        if (filterMenuItem != null) {
            item(key = "filter-menu") {
                FilterMenuItem(
                    filterMenuItem = filterMenuItem,
                    onClick = onFilterMenuClick,
                    colors = colors,
                )
            }
        }
        // The divider appears only when there is something on both sides of it.
        if (filterMenuItem != null && quickFilterItems.isNotEmpty()) {
            item(key = "divider") {
                Divider(colors = colors)
            }
        }
        itemsIndexed(
            items = quickFilterItems,
            key = { _, item -> item.id.toString() },
        ) { _, quickFilterItem ->
            QuickFilterItem(
                text = quickFilterItem.text,
                selected = quickFilterItem.selected,
                unreadCount = 0,
                colors = colors,
                onClick = { onQuickFilterClick(quickFilterItem.id) },
            )
        }
        // Although zero-width, the 4dp spacing before it still leaves an end margin after the last
        // element.
        item(key = "end-spacer") {
            Spacer(modifier = Modifier.width(0.dp))
        }
    }
}

@Composable
private fun Divider(colors: FilterBarColors) {
    Spacer(modifier = Modifier.width(4.dp))
    // The line takes the unselected pill background as its color.
    val seed = colors.quickFilterBackgroundColor(selected = false)
    Box(
        modifier = Modifier
            .size(width = 1.dp, height = 16.dp)
            .background(seed.value),
    )
    Spacer(modifier = Modifier.width(8.dp))
}

/**
 * The outer Box lets the red unread dot sit in the top-end corner of the 40dp area, which is the
 * 36dp circle plus 2dp padding per side.
 */
@Composable
private fun FilterMenuItem(
    filterMenuItem: MenuItem2,
    onClick: () -> Unit,
    colors: FilterBarColors,
) {
    val bg = colors.quickFilterBackgroundColor(selected = filterMenuItem.selected)
    val fg = colors.quickFilterTextColor(selected = filterMenuItem.selected)
    Box {
        // Clipping before background and clickable keeps both the fill and the click ripple inside
        // the circle.
        Box(
            modifier = Modifier
                .padding(2.dp)
                .size(36.dp)
                .clip(CircleShape)
                .background(bg.value)
                .clickable(onClick = onClick),
        ) {
            Icon(
                painter = painterResource(filterMenuItem.iconResId),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(16.dp),
                tint = fg.value,
            )
        }
        if (filterMenuItem.showUnreadBubble) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(12.dp)
                    .background(color = Color.Red, shape = CircleShape),
            )
        }
    }
}

/**
 * The 4dp vertical padding leaves room for the dot drawn at TopEnd. The dot shows only for a
 * positive unreadCount, and filterBar passes 0.
 */
@Composable
private fun QuickFilterItem(
    text: String,
    selected: Boolean,
    unreadCount: Int,
    colors: FilterBarColors,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val bg = colors.quickFilterBackgroundColor(selected = selected)
    val fg = colors.quickFilterTextColor(selected = selected)
    Box(modifier = modifier) {
        Box(modifier = Modifier.padding(vertical = 4.dp)) {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(color = bg.value)
                    .clickable(onClick = onClick),
            ) {
                Text(
                    text = text,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = TextStyle(fontSize = 14.sp),
                    color = fg.value,
                )
            }
        }
        if (unreadCount > 0) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(12.dp)
                    .background(color = Color.Red, shape = CircleShape),
            )
        }
    }
}
