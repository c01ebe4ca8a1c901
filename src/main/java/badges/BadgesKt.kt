/*
 * Renders badges as Compose cards holding an optional icon and a single-line, ellipsized label,
 * and lays lists of them out as a wrapping flow row, a lazy horizontal row, or a row placed in
 * reversed order. Icons are drawable resources or URL strings. Remote and non-SVG relative paths
 * load through Coil's AsyncImage, while relative .svg paths are parsed with AndroidSVG into a
 * PictureDrawable shown in an ImageView. Every container first runs its list through
 * mergeAdjacentBadges, which adds commas between consecutive text-only badges. Extension functions
 * at the end build a UiBadge from a RealmTypedItem in four variants.
 */
package badges

import android.graphics.drawable.PictureDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.catalog.RealmTypedItem
import app.extensions.toColor
import app.res.ColorValueIds
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import java.io.FileInputStream

@Composable
fun BadgeItem(
    badge: UiBadge,
    size: ListSize = ListSize.MEDIUM,
) {
    // Text-only badges get no horizontal inner padding; every other badge uses the padding of the
    // chosen size.
    val horizontalPadding = if (badge.isTextOnly) 0.dp
    else size.horizontalPadding

    Card(
        shape = RoundedCornerShape(4.dp),
        backgroundColor = badge.colorFill.toColor(),
        border = BorderStroke(1.dp, badge.colorBorder.toColor()),
        elevation = 0.dp,
    ) {
        Row(
            Modifier
                .sizeIn(minHeight = 16.dp)
                .padding(
                    horizontal = horizontalPadding,
                    vertical = 2.dp
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is emitted before the text. For URL icons, the trailing gap is requested
            // only when the badge also has non-empty text.
            when (val icon = badge.icon) {
                is ImageRef.Resource ->
                    Image(
                        painter = painterResource(id = icon.resId),
                        contentDescription = null,
                        modifier = Modifier.size(size.iconSize)
                    )

                is ImageRef.Url ->
                    showUrlIcon(icon.url, size, !badge.text.isNullOrEmpty())

                null -> {
                    // no icon
                }
            }

            // An empty string is handled like null, so no Text is emitted and the card holds only
            // the icon.
            badge.text?.takeIf { it.isNotEmpty() }?.let { text ->
                Text(
                    text = text,
                    modifier = Modifier.sizeIn(maxWidth = size.maxTextWidth),
                    style = TextStyle(
                        color = badge.colorText.toColor(),
                        fontSize = size.fontSize,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

@Composable
private fun showUrlIcon(
    url: String,
    size: ListSize,
    hasText: Boolean,
) {
    val isHttp = url.startsWith("http://", ignoreCase = true) || url.startsWith(
        "https://",
        ignoreCase = true,
    )

    if (isHttp) {
        BadgeAsyncImageIcon(
            model = url,
            path = url,
            size= size,
            crossfade = true,
            showSpacer = hasText)
    } else {
        // Only non-HTTP paths reach here. SVGs are read from disk by BadgeSvgIcon, which adds the
        // files directory itself, so the path is passed unprefixed.
        if (url.endsWith(".svg", ignoreCase = true)) {
            BadgeSvgIcon(
                path = url,
                size= size,
                showSpacer = hasText)
        } else {
            // Relative paths point to locally stored files
            BadgeAsyncImageIcon(
                model = AppUtils.getFilesPath() + url,
                path = url,
                size = size,
                showSpacer = hasText
            )
        }
    }
}

@Composable
private fun BadgeAsyncImageIcon(
    model: Any,
    path: String,
    size: ListSize,
    crossfade: Boolean = false,
    showSpacer: Boolean,
) {
    val context = LocalContext.current

    // The request is rebuilt only when the context, model or crossfade flag changes, not on every
    // recomposition.
    val request = remember(context, model, crossfade) {
        ImageRequest.Builder(context)
            .data(model)
            .crossfade(crossfade)
            .build()
    }

    // Keyed on path, so switching to a new path resets the flag to false until that image
    // succeeds. A failed load sets it back to false.
    var imgLoaded by remember(path) { mutableStateOf(false) }

    AsyncImage(
        model = request,
        contentDescription = null,
        modifier = Modifier.size(size.iconSize),
        onSuccess = { imgLoaded = true },
        onError = { imgLoaded = false },
        contentScale = ContentScale.Inside
    )

    // The gap after the icon appears only once an image has loaded, so a failed icon leaves no
    // stray space before the text.
    if (imgLoaded && showSpacer) {
        Spacer(Modifier.width(4.dp))
    }
}

@Composable
private fun loadSvgDrawable(path: String): PictureDrawable? =
    remember(path) {
        // Any exception, such as a missing file or an SVG parse error, is logged and yields null.
        // Because the result is remembered per path, a failed file is not retried until the path
        // changes.
        try {
            Log.d("loadSvgDrawable","SVG file path: $path")
            // use closes the stream on both success and failure.
            FileInputStream(AppUtils.getFilesPath() + path).use { inputStream ->
                com.caverock.androidsvg.SVG.getFromInputStream(inputStream)
                    .renderToPicture()
                    .let(::PictureDrawable)
            }
        } catch (e: Exception) {
            Log.e("loadSvgDrawable", "Error reading file $path", e)
            null
        }
    }

@Composable
private fun BadgeSvgIcon(
    path: String,
    size: ListSize,
    showSpacer: Boolean,
) {
    // Without a drawable the composable returns early and emits neither the icon nor the spacer.
    val drawable = loadSvgDrawable(path) ?: return

    // factory creates the ImageView once; update runs on later recompositions and applies the
    // remembered drawable again.
    AndroidView(
        modifier = Modifier.size(size.iconSize),
        factory = { context ->
            ImageView(context).apply {
                val sizePx = AppUtils.dpToPx(14f)
                layoutParams = ViewGroup.LayoutParams(
                    sizePx,
                    sizePx
                )
            }
        },
        update = { view ->
            // SVG pictures need software rendering
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.setImageDrawable(drawable)
            view.visibility = View.VISIBLE
        }
    )
   // Unlike the async variant, the gap depends only on showSpacer, because the drawable is already
   // known to exist here.
   if (showSpacer) Spacer(Modifier.width(4.dp))
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BadgeFlowRowContainer(
    badges: List<UiBadge>,
    size: ListSize = ListSize.SMALL,
    maxItems: Int = Int.MAX_VALUE,
) {
    // An empty list emits nothing at all.
    if (badges.isEmpty()) return

    // Truncation happens before merging, so commas are decided only among the kept badges. For
    // example, with maxItems = 3 and five badges, only the first three are merged and shown.
    // maxItems also caps the number of flow lines.
    val mergedBadges = remember(badges, maxItems) { badges.take(maxItems).mergeAdjacentBadges() }

    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        itemVerticalAlignment = Alignment.CenterVertically,
        maxLines = maxItems,
    ) {
        for (badge in mergedBadges) {
            BadgeItem(
                badge = badge,
                size = size,
            )
        }
    }
}

@Composable
fun BadgeLazyRowContainer(
    badges: List<UiBadge>,
) {
    if (badges.isEmpty()) return

    // Merging is cached until the list instance changes.
    val mergedBadges = remember(badges) { badges.mergeAdjacentBadges() }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One extra item is placed before the badges and one after them.
            item(content = leadingSpacerItem)

            // Every badge shares a single null content type, and without a key the items are
            // identified by index.
            items(
                count = mergedBadges.size,
                contentType = { null },
            ) { index ->
                BadgeItem(mergedBadges[index])
            }

            item(content = trailingSpacerItem)
        }
    }
}

@Composable
fun BadgeReversedRowContainer(
    badges: List<UiBadge>,
) {
    if (badges.isEmpty()) return

    val mergedBadges = remember(badges) { badges.mergeAdjacentBadges() }

    // With [A, B, C] in a left-to-right layout, A sits at the right edge, followed leftward by B
    // and C.
    ReversedLayoutDirectionRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        for (badge in mergedBadges) {
            BadgeItem(
                badge = badge,
                size = ListSize.MEDIUM,
            )
        }
    }
}

/**
 * Row that places its children in reversed order while the children themselves
 * keep the current layout direction.
 */
@Composable
fun ReversedLayoutDirectionRow(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit,
) {
    val currentDirection = LocalLayoutDirection.current
    // LayoutDirection has only these two values, so the when is exhaustive.
    val reversedDirection = when (currentDirection) {
        LayoutDirection.Rtl -> LayoutDirection.Ltr
        LayoutDirection.Ltr -> LayoutDirection.Rtl
    }

    // The outer provider flips the direction only for the Row's placement of its children. The
    // inner provider restores the original direction, so text and padding inside each child are
    // unaffected. Removing the inner provider would mirror the children as well.
    CompositionLocalProvider(LocalLayoutDirection provides reversedDirection) {
        Row(
            modifier = modifier,
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = verticalAlignment,
        ) {
            CompositionLocalProvider(LocalLayoutDirection provides currentDirection) {
                content()
            }
        }
    }
}

/** Appends a comma to each text-only badge that is directly followed by another text-only badge. */
private fun List<UiBadge>.mergeAdjacentBadges(): List<UiBadge> {
    // Builds a new list with the same count and order. A badge that gets a comma is replaced by a
    // copy, not changed in place.
    val result = mutableListOf<UiBadge>()
    for (badge in this) {
        if (badge.isTextOnly) {
            val last = result.lastOrNull()
            // For example, text-only "A", "B", then an icon badge, then text-only "C" become "A,",
            // "B", icon, "C". Only a text-only predecessor of a text-only badge is changed.
            if (last != null && last.isTextOnly) {
                result.removeAt(result.lastIndex)
                result.add(last.copy(text = last.text + ","))
            }
        }

        result.add(badge)
    }
    return result
}

/**
 * When parent is present, the badge shows the parent's URL as its icon and no text. When parent is
 * absent, it shows the label and no icon. The three colours are read from colorIndex, sizeHint and
 * rank, as in the two mappers below.
 */
fun RealmTypedItem.toBadgeWithImage(): UiBadge = UiBadge(
    colorFill = colorIndex,
    colorBorder = sizeHint,
    colorText = rank,
    icon = parent?.url?.let { ImageRef.Url(it) },
    text = if (parent == null) label else null,
)

/**
 * Unlike toBadgeWithImage, the label is always kept, even next to a parent icon.
 */
fun RealmTypedItem.toBadgeWithUrl(): UiBadge = UiBadge(
    colorFill = colorIndex,
    colorBorder = sizeHint,
    colorText = rank,
    icon = parent?.url?.let { ImageRef.Url(it) },
    text = label,
)

/**
 * Never has an icon, whatever the item's parent holds.
 */
fun RealmTypedItem.toTextOnlyBadge(): UiBadge = UiBadge(
    colorFill = colorIndex,
    colorBorder = sizeHint,
    colorText = rank,
    icon = null,
    text = label,
)

/**
 * Ignores the item's own colour fields. It uses a fixed fill, and one resource colour for both
 * border and text.
 */
fun RealmTypedItem.toPlaceholderBadge(): UiBadge = UiBadge(
    colorFill = Color(0x99000000).toArgb(),
    colorBorder = AppUtils.resColor(ColorValueIds.placeholderBadgeColor),
    colorText = AppUtils.resColor(ColorValueIds.placeholderBadgeColor),
    icon = parent?.url?.let { ImageRef.Url(it) },
    text = label,
)
