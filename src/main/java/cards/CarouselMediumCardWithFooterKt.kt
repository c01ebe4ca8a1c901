/*
 * Renders a tappable carousel card with a square remote image above a colored footer that shows a
 * bold title and an optional one-line subtitle. Coil loads the image, with caller-supplied
 * drawables shown for a null URL or a failed load. Nullable ARGB color ints override the footer
 * background and text colors, and each falls back to a default when null. The footer stacks an
 * invisible three-line spacer under the text, so its height does not depend on how much text is
 * shown.
 */
package cards

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import app.res.ResourceIds
import app.extensions.debugPlaceholder
import coil.request.ImageRequest

/**
 * Color parameters are packed ARGB ints; the drawable ids are resolved with painterResource when
 * the card is composed.
 */
@Composable
fun CarouselMediumCardWithFooter(
    title: String,
    subtitle: String? = null,
    imageUrl: String?,
    @DrawableRes fallbackRes: Int,
    @DrawableRes errorRes: Int,
    onClick: () -> Unit,
    @ColorInt backgroundColor:Int? = null,
    @ColorInt titleColor:Int? = null,
    @ColorInt subtitleColor:Int? = null,
) {
    // The card and the clickable column share one shape, so the ripple and the touch area follow
    // the same rounded corners.
    val shape = RoundedCornerShape(12.dp)
    // remember keeps one interaction source across recompositions, so press state is not lost when
    // the card redraws.
    val interactionSource = remember { MutableInteractionSource() }
    // A null color falls back to a default; for example, 0xFF000000 becomes opaque black, and null
    // becomes white.
    val mBackgroundColor =  backgroundColor?.let { Color(it) } ?: Color.White
    // The title and subtitle colors fall back to the theme's onSurface color when not supplied.
    val mTitleColor = titleColor?.let { Color(it) } ?: MaterialTheme.colors.onSurface
    val mSubtitleColor = subtitleColor?.let { Color(it) } ?: MaterialTheme.colors.onSurface

    Card(
        modifier = Modifier
            .padding(
                top = 8.dp,
                bottom = 24.dp
            ),
        shape = shape,
        elevation = 2.dp
    ) {
        // clip comes before clickable so the ripple is cut to the rounded corners rather than
        // drawn as a rectangle.
        Column (
            modifier = Modifier
                .clip(shape)
                .clickable(
                    interactionSource = interactionSource,
                    indication = androidx.compose.foundation.LocalIndication.current,
                    onClick = onClick
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // aspectRatio(1f) makes the image square at the card's width, and ContentScale.Fit
            // shows the whole picture inside that square. A null imageUrl shows fallbackRes, and a
            // failed request shows errorRes.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .aspectRatio(1f),
                placeholder = debugPlaceholder(ResourceIds.placeholderImage),
                error = painterResource(errorRes),
                fallback = painterResource(fallbackRes),
                contentScale = ContentScale.Fit
            )

            // background comes before padding, so the color also fills the 16dp by 12dp inset
            // around the text.
            Box(
                modifier = Modifier
                    .background(mBackgroundColor)
                    .padding(
                        horizontal = 16.dp,
                        vertical = 12.dp
                    ),
                contentAlignment = Alignment.TopCenter
            ) {
                // Invisible three-line text that reserves a fixed footer height
                Text(
                    modifier = Modifier.alpha(0f),
                    text = "",
                    minLines = 3,
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                )
                // The text column is laid over the spacer in the same Box, and the Box takes the
                // larger height of the two.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    // Long titles stop at two lines and end with an ellipsis.
                    Text(
                        text = title,
                        style = TextStyle(
                            fontSize = 16.sp,
                            color = mTitleColor,
                            fontWeight = FontWeight.Bold
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )

                    // With a null subtitle no row is emitted, but the spacer keeps the footer
                    // height unchanged.
                    subtitle?.let {
                        Text(
                            text = it,
                            style = TextStyle(
                                fontSize = 14.sp,
                                color = mSubtitleColor
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }

                }
            }
        }
    }
}
