/*
 * Draws a small tappable carousel tile: a square card with an image loaded from a URL, then a
 * centred title and, when present, a dimmer subtitle. The inner column holds the rounded clip and
 * the click handler, so one tap target and ripple cover the image and text together. The outer
 * column only adds 12dp of space below the tile, outside that target. The image request shows one
 * of three drawables depending on its state: loading, failed or no URL.
 */
package cards

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import app.extensions.debugPlaceholder
import app.res.ResourceIds

/**
 * When imageUrl is null, Coil shows fallbackRes instead of starting a load; errorRes appears only
 * when a non-null URL fails to load.
 */
@Composable
fun CarouselSmallCard(
    title: String,
    subtitle: String? = null,
    imageUrl: String? = null,
    onClick: () -> Unit,
    @DrawableRes fallbackRes: Int,
    @DrawableRes errorRes: Int
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The clip comes before clickable, so the ripple stays inside the 18dp corners. The
        // padding comes after clickable, so the 8dp margin around the content still responds to
        // taps.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(18.dp))
                .clickable { onClick() }
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // aspectRatio(1f) keeps the card square, with its side taken from the width the column
            // gets; a 100dp-wide column minus 16dp of padding gives an 84dp card.
            Card(
                modifier = Modifier.aspectRatio(1f),
                shape = RoundedCornerShape(12.dp),
                elevation = 2.dp
            ) {
                // The 2dp inset and the 10dp clip keep the image's corners inside the card's 12dp
                // corners. ContentScale.Fit shows the whole image, so a non-square picture leaves
                // empty bands in the square.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(2.dp)
                        .clip(RoundedCornerShape(10.dp)),
                    placeholder = debugPlaceholder(ResourceIds.imagePlaceholder),
                    error = painterResource(errorRes),
                    fallback = painterResource(fallbackRes),
                    contentScale = ContentScale.Fit
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // The title is cut to two lines with an ellipsis, so long names cannot push the
            // subtitle or stretch the tile without limit.
            Text(
                text = title,
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyle(
                    color = MaterialTheme.colors.onSurface,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center
                )
            )

            // A null or blank subtitle such as "  " adds nothing, not even its spacer, so no empty
            // gap is left under the title. The subtitle is 12sp, larger than the 10sp title, but
            // drawn at medium alpha.
            subtitle?.let {
                if (it.isNotBlank()) {
                        Spacer(modifier = Modifier.height(4.dp))

                        Text(
                            text = it,
                            modifier = Modifier,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = TextStyle(
                                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center
                            )
                        )
                }
            }
        }

    // This spacer sits outside the clickable column, so the gap below the tile ignores taps.
    Spacer(modifier = Modifier.height(12.dp))
    }

}
