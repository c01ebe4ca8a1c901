/*
 * Draws a scrollable debug menu from groups of page buttons. DebugPagesContent walks each group,
 * emitting a bold heading through GroupTitle and then one PageButton per item, and each row
 * forwards taps to its item's own onClick. A null or empty list yields an empty scrollable area.
 */
package app.debug.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.debugmenu.state.PageButtonGroup
import app.debugmenu.state.PageButtonItem
import app.res.ResourceIds

@Composable
fun DebugPagesContent(pages: List<PageButtonGroup>? = emptyList()) {
    // Only the bottom inset is used below, so the last rows stay clear of the navigation bar while
    // the top is left to the host.
    val systemBars = WindowInsets.systemBars.asPaddingValues()

    // Full-screen container padded at the bottom by the system bars
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = systemBars.calculateBottomPadding()),
        contentAlignment = Alignment.TopStart,
    ) {
        // Scrollable column with left-aligned items
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The ?. operator makes a null list render no groups, the same as an empty one.
            pages?.forEach { pageButtonGroup ->
                GroupTitle(pageButtonGroup)
                // Items appear in list order; a group with no items shows only its heading.
                pageButtonGroup.items.forEach { pageButtonItem: PageButtonItem ->
                    PageButton(
                        title = pageButtonItem.title,
                        iconResId = pageButtonItem.iconResId,
                        onClick = { pageButtonItem.onClick() },
                    )
                }
            }
        }
    }
}

@Composable
private fun GroupTitle(
    pageButtonGroup: PageButtonGroup,
    modifier: Modifier = Modifier,
) {
    // The spacer comes before every heading, the first included, so groups are visually separated.
    Spacer(Modifier.height(16.dp))
    // The caller's modifier applies to the text only, not to the spacer above it.
    Text(
        text = pageButtonGroup.title,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        style = MaterialTheme.typography.h6,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun PageButton(
    modifier: Modifier = Modifier,
    title: String = "",
    iconResId: Int? = null,
    onClick: () -> Unit,
) {
    Column(
        modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // A null iconResId falls back to ResourceIds.defaultPageIcon, so every row shows an
            // icon. The null contentDescription marks it as decorative, since the title labels the
            // row.
            Icon(
                painter = painterResource(iconResId ?: ResourceIds.defaultPageIcon),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically),
            )
            Spacer(Modifier.width(16.dp))
            Text(title)
        }
    }
    // The divider sits outside the clickable Column, so it is not part of the tap target.
    Divider()
}
