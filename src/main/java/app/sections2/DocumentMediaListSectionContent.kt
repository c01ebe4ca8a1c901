/*
 * Renders a titled section listing document media entries by passing the block's title, documents,
 * limit and show-all callback to ListSection and giving it a row composable for each entry. Each
 * row shows a document icon overlaid with a short type label, the title with an optional subtitle,
 * and a trailing arrow. Tapping the row or the arrow reports that entry through onItemClick.
 */
package app.sections2

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.ResourceIds
import badges.ListSection
import document.DocumentMedia
import feature.document.media.DocumentMediaBlock

/**
 * The per-item lambda captures the current documentMedia, so every row's click reports its own
 * entry rather than a shared value.
 */
@Composable
fun DocumentMediaListSectionContent(
    data: DocumentMediaBlock.Data,
    limit: Int,
    onItemClick: (DocumentMedia) -> Unit,
    onShowAllClick: () -> Unit
) = ListSection(
    sectionTitle = data.sectionTitle,
    items = data.documents,
    maxItems = limit,
    onShowAllClick = onShowAllClick,
) { documentMedia ->
    DocumentMediaListItem(
        documentMedia = documentMedia,
        onClick = { onItemClick(documentMedia) }
    )
}

/**
 * The whole full-width column is clickable, so a tap anywhere on the row fires onClick.
 */
@Composable
private fun DocumentMediaListItem(
    documentMedia: DocumentMedia,
    onClick: () -> Unit
) = Column (
    modifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = onClick),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    Row(
        modifier = Modifier
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The type may be null, so the shortcut stays nullable and DocumentIcon turns a
            // missing one into empty text.
            DocumentIcon(documentMedia.type?.displayShortcut)
        }
        Spacer(
            modifier = Modifier
                .width(16.dp)
        )
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = documentMedia.title,
                style = TextStyle(
                    color = MaterialTheme.colors.onSurface,
                    fontSize = 14.sp,
                )
            )
            // The subtitle line is emitted only when a subtitle exists, so rows without one are
            // shorter.
            documentMedia.subtitle?.let { subtitle ->
                Text(
                    text = subtitle,
                    style = TextStyle(
                        color = MaterialTheme.colors
                            .onSurface
                            .copy(alpha = ContentAlpha.medium),
                        fontSize = 12.sp,
                    )
                )
            }
        }
        // This weighted spacer takes the width left over by the icon and text, which pushes the
        // arrow column to the row's trailing edge.
        Spacer(modifier = Modifier.weight(1.0f))
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The arrow reuses the row's onClick, so tapping it behaves the same as tapping the
            // row; the null contentDescription leaves the icon without a spoken label.
            IconButton(
                onClick = onClick,
                modifier = Modifier.size(24.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = null
                )
            }
        }
    }
}

@Composable
private fun DocumentIcon(shortcut: String?) {
    // Converting from dp keeps the label a fixed physical size whatever the user's font scale is.
    // For example, at a font scale of 1.3 this gives about 8.46sp, which still renders at 11dp.
    val iconTextSize = with (LocalDensity.current) { 11.dp.toSp() }
    Box(
        modifier = Modifier
            .width(36.dp)
            .aspectRatio(1.0f / 1.241379310f),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(
                id = ResourceIds.documentIcon
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
        // The label is drawn on top of the image, pinned to its bottom edge with 5dp side insets.
        // A single line stops a long shortcut from wrapping over the icon.
        Text(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(
                    start = 5.dp,
                    top = 0.dp,
                    end = 5.dp,
                    bottom = 2.dp
                ),
            text = shortcut.orEmpty(),
            maxLines = 1,
            style = TextStyle(
                color = Color.White,
                fontSize = iconTextSize,
                fontWeight = FontWeight.Bold,
            )
        )
    }
}
