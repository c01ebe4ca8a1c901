/*
 * Renders a clickable carousel card with a cropped image header and a text area below it. The
 * image loads asynchronously, and the badges are pinned to its top-right corner. The text area
 * holds an optional icon, a title and an optional subtitle. Colors arrive as nullable ARGB ints
 * and become Compose colors. When a color is missing, the background falls back to opaque white
 * and the text to the theme's onSurface color. The image and the text sit in one column that
 * handles clicks, so the whole card is a single tap target.
 */
package cards

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import badges.BadgeReversedRowContainer
import badges.UiBadge
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * A null imageUrl shows fallbackRes, and a failed load shows placeholderRes. The badges list goes
 * unchanged to BadgeReversedRowContainer.
 */
@Composable
fun CarouselLargeCard(
    title: String,
    subtitle: String? = null,
    imageUrl: String?,
    @DrawableRes fallbackRes: Int,
    @DrawableRes placeholderRes: Int,
    onClick: () -> Unit,
    @DrawableRes iconRes: Int? = null,
    @ColorInt backgroundColor: Int? = null,
    @ColorInt titleColor: Int? = null,
    @ColorInt subtitleColor: Int? = null,
    badges: List<UiBadge>
) {
    val shape = RoundedCornerShape(12.dp)
    // remember keeps the same interaction source across recompositions, so press and ripple state
    // survive while the card redraws.
    val interactionSource = remember { MutableInteractionSource() }
    // This local shadows the nullable Int parameter, and the code below sees only the Color. For
    // example, a null value becomes Color.White.toArgb() and then converts back to opaque white.
    val backgroundColor = Color(backgroundColor ?: Color.White.toArgb())
    // Only an explicitly supplied color overrides the theme. Both the title and the subtitle
    // default to onSurface, so they match unless the caller passes colors.
    val titleColor = titleColor?.let { Color(it) } ?: MaterialTheme.colors.onSurface
    val subtitleColor = subtitleColor?.let { Color(it) } ?: MaterialTheme.colors.onSurface
    Card(
        modifier = Modifier
            .padding(top = 8.dp, bottom = 24.dp)
            .fillMaxSize(),
        shape = shape,
        elevation = 2.dp
    ) {
        // The modifier order matters here. The clip comes before clickable, so the press
        // indication is bounded by the rounded 12dp shape.
        Column(
            modifier = Modifier
                .background(backgroundColor)
                .clip(shape)
                .clickable(
                    interactionSource   = interactionSource,
                    indication          = LocalIndication.current,
                    onClick             = onClick
                )
        ) {
            // The header height comes from its width. For example, at 350dp wide the height is 350
            // / 1.5909091 = 220dp. Rounding only the top corners lets the image meet the text area
            // with square bottom edges.
            Box(
                modifier = Modifier
                    .aspectRatio(1.5909091f)
                    .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            ) {
                // Fetch the image from the URL using AsyncImage from Coil
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    error = painterResource(id = placeholderRes),
                    fallback = painterResource(id = fallbackRes),
                    contentScale = ContentScale.Crop
                )
                // The badges are inset 12dp from the top-right corner of the image. End alignment
                // keeps them against the right edge.
                Column(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(12.dp),
                    horizontalAlignment = Alignment.End
                ) {
                    BadgeReversedRowContainer(badges)
                }

            }
            // The minimum height keeps the text area at least 80dp tall, even for a one-line title
            // with no subtitle.
            Row(
                modifier = Modifier
                    .padding(16.dp)
                    .heightIn(min = 80.dp)  // Minimum height of the text area
                    .fillMaxSize(),
                verticalAlignment = Alignment.Top
            ) {
                // Without an icon, neither the image nor the spacer is laid out, so the text
                // starts at the 16dp padding. With an icon, the text shifts right by 36 + 12 =
                // 48dp.
                if (iconRes != null) {
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(36.dp)
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                }
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top
                ) {
                    // A long title is cut to two lines and ends in an ellipsis rather than growing
                    // the card.
                    Text(
                        text = title,
                        style = TextStyle(
                            color = titleColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        overflow = TextOverflow.Ellipsis,  // Ensures text overflow is handled
                        maxLines = 2       // Allows at most two lines of text
                    )
                    // Only a null subtitle is skipped. An empty string still emits a Text.
                    if (subtitle != null) {
                        Text(
                            text = subtitle,
                            style = TextStyle(
                                color = subtitleColor,
                                fontSize = 14.sp
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                }

            }
        }
    }
}
