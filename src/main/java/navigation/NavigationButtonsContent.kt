/*
 * Renders a navigation screen in Jetpack Compose. Groups of custom items are drawn as joined
 * cards, and default items follow as separate centered cards. NavigationButtonsContent walks each
 * group and picks each row's corner shape from its position in the group. It then passes the
 * item's data to NavigationItem, which draws one clickable row. NavigationItem parses optional hex
 * colors, draws either a bitmap or a drawable resource from the Either, and adds a trailing
 * chevron only to rows that are not centered.
 */
package navigation

import androidx.annotation.ColorRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.toColorInt
import app.res.ResourceIds
import app.ui.NavigationPageFragment
import de.elmenex.messeapp.core.legacy.tools.Either

/**
 * Each inner list becomes one visually joined block, followed by a 12 dp gap. Default items come
 * after the groups, each as its own rounded card. iconTintRes is passed only to the default items.
 */
@Composable
internal fun NavigationButtonsContent(
    customNavigationItemsLists: List<List<NavigationPageFragment.NavigationItem>>,
    defaultNavigationItems: List<NavigationPageFragment.NavigationItem>,
    @ColorRes iconTintRes: Int?,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        customNavigationItemsLists.forEach { buttons ->
            buttons.forEachIndexed { index, item ->
                val shape = when {
                    // Corner choice by position: a group of one keeps all four corners rounded. In
                    // a group of three, the first row rounds only its top, the last only its
                    // bottom, and the middle row is square, so the three read as one card.
                    buttons.size == 1 -> MaterialTheme.shapes.medium
                    index == 0 -> MaterialTheme.shapes.medium.copy(
                        bottomStart = CornerSize(0.dp),
                        bottomEnd = CornerSize(0.dp),
                    )
                    index == buttons.lastIndex -> MaterialTheme.shapes.medium.copy(
                        topStart = CornerSize(0.dp),
                        topEnd = CornerSize(0.dp),
                    )
                    else -> MaterialTheme.shapes.medium.copy(CornerSize(0.dp))
                }
                NavigationItem(
                    icon = item.icon,
                    title = item.title,
                    shape = shape,
                    colorHex = item.colorHex,
                    textColorHex = item.textColorHex,
                    onClick = { item.onClick() },
                )
                // Dividers go only between neighbours, never after a group's last row. The divider
                // sits on a surface-colored background.
                if (index < buttons.lastIndex) {
                    Box(
                        modifier = Modifier.background(MaterialTheme.colors.surface),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Divider()
                    }
                }
            }
            // Separates this group from the next group, or from the first default item.
            Spacer(modifier = Modifier.height(12.dp))
        }
        // Default items pass no colorHex or textColorHex. They therefore get the surface
        // background and the ambient content color, and they share the one iconTintRes.
        defaultNavigationItems.forEach { item ->
            NavigationItem(
                icon = item.icon,
                iconTintRes = iconTintRes,
                title = item.title,
                shape = MaterialTheme.shapes.medium,
                centered = true,
                onClick = { item.onClick() },
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}

@Composable
fun NavigationItem(
    modifier: Modifier = Modifier,
    icon: Either<ImageBitmap, Int>? = null,
    @ColorRes iconTintRes: Int? = null,
    title: String? = null,
    shape: Shape = MaterialTheme.shapes.medium,
    centered: Boolean = false,
    colorHex: String? = null,
    textColorHex: String? = null,
    onClick: () -> Unit,
) {
    // toColorInt parses strings such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives opaque red. A
    // malformed string throws instead of falling back. A null hex uses the theme surface color.
    val backgroundColor = colorHex?.let { Color(it.toColorInt()) } ?: MaterialTheme.colors.surface
    val textColor = textColorHex?.let { Color(it.toColorInt()) }
    Row(
        modifier = modifier
            .clip(shape)
            .background(backgroundColor)
            .clickable(onClick = { onClick() })
            .padding(
                start = if (centered) 8.dp else 16.dp,
                top = 12.dp,
                end = 8.dp,
                bottom = 12.dp,
            )
            .fillMaxWidth() ,
        horizontalArrangement = if (centered) Arrangement.Center else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // In left-aligned rows, weight(1f) makes the title take the remaining width, which pushes
        // the chevron to the end. Centered rows skip the weight so the icon and text stay grouped
        // in the middle.
        val elementModifier = if (centered) Modifier else Modifier.weight(1f)
        when {
            // A Left with a null bitmap matches neither branch, so the row shows no icon. Bitmaps
            // are never tinted.
            icon is Either.Left && icon.left != null -> {
                Image(
                    bitmap = icon.left,
                    contentDescription = null,
                    modifier = Modifier
                        .height(22.dp)
                        .padding(end = 10.dp),
                )
            }
            icon is Either.Right -> {
                // A null or 0 resource id means no tint, so the drawable keeps its own colors.
                val tint = if (iconTintRes == null || iconTintRes == 0) null else colorResource(iconTintRes)
                Image(
                    painter = painterResource(icon.right),
                    contentDescription = null,
                    modifier = Modifier
                        .height(22.dp)
                        .padding(end = 10.dp),
                    colorFilter = tint?.let { ColorFilter.tint(it) },
                )
            }
        }
        // A null title renders as empty text, so the row keeps its height.
        Text(
            text = title ?: "",
            modifier = elementModifier.align(Alignment.CenterVertically),
            color = textColor ?: LocalContentColor.current,
            style = MaterialTheme.typography.body1,
        )
        // The chevron follows textColorHex when it is given and otherwise uses a fixed grey.
        if (!centered) {
            Icon(
                painter = painterResource(ResourceIds.chevronIcon),
                contentDescription = null,
                tint = textColor ?: Color(0xFF727272),
            )
        }
    }
}
