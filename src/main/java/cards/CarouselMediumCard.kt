/*
 * Draws one clickable carousel tile: an image in a rounded, elevated card, with a title and an
 * optional subtitle below it. The image URL becomes a Coil request with crossfade. AsyncImage
 * shows the placeholder while loading, errorRes if the load fails and fallbackRes when the URL is
 * null. Below the image, a Box stacks its children, so its height is the larger of a reserved
 * five-line text block and the actual labels. Tiles therefore line up in a row whatever their text
 * length.
 */
package cards

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.extensions.debugPlaceholder
import app.extensions.withSecondaryAlpha
import app.res.ResourceIds
import coil.compose.AsyncImage
import coil.request.ImageRequest

@Composable
fun CarouselMediumCard(
    title: String,
    subtitle: String? = null,
    imageUrl: String?,
    @DrawableRes
    fallbackRes: Int,
    @DrawableRes errorRes: Int,
    onClick: () -> Unit,
) {
    // The clip comes before clickable, so the press ripple is cut to the 14dp corners. The padding
    // comes after it, so the 8dp margin is part of the touch area too.
    Column(
        modifier =
            Modifier
                .clip(RoundedCornerShape(14.dp))
                .clickable { onClick() }
                .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Card(
            shape = RoundedCornerShape(12.dp),
            elevation = 2.dp,
        ) {
            val context: Context = LocalContext.current
            // The ImageRequest.Builder needs the Context read on the line above.
            val imageRequest: ImageRequest =
                ImageRequest.Builder(context).data(imageUrl).crossfade(true).build()

            // With aspectRatio 152/100 (1.52), the image's height follows its width: a 152dp wide
            // tile gets a 100dp tall image. ContentScale.Fit letterboxes the image on the surface
            // color and never crops it.
            AsyncImage(
                model = imageRequest,
                contentDescription = null,
                modifier =
                    Modifier
                        .aspectRatio(152f / 100f)
                        .background(MaterialTheme.colors.surface),
                placeholder = debugPlaceholder(debugPreview = ResourceIds.imagePlaceholder),
                error = painterResource(id = errorRes),
                fallback = painterResource(id = fallbackRes),
                contentScale = ContentScale.Fit,
            )
        }

        Spacer(modifier = Modifier.height(4.dp))

        Box {
            // Invisible five-line text reserves a fixed height for the labels below
            Text(
                text = "",
                style =
                    TextStyle(
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center,
                    ),
                minLines = 5,
                modifier =
                    Modifier
                        .alpha(0f),
            )

            // Alignment.Start has little visible effect here, because each label fills the width
            // and centers its own text.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A title of up to 2 lines plus the subtitle's fixed 3 lines adds up to the 5
                // lines reserved above. Longer titles are cut off with an ellipsis.
                Text(
                    text = title,
                    style =
                        TextStyle(
                            color = MaterialTheme.colors.onSurface,
                            fontSize = 10.sp,
                            textAlign = TextAlign.Center,
                        ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    modifier = Modifier.fillMaxWidth(),
                )

                subtitle?.let {
                    // Setting minLines and maxLines to 3 keeps the subtitle block the same height,
                    // even for a one-word subtitle.
                    Text(
                        text = it,
                        style =
                            TextStyle(
                                color = MaterialTheme.colors.onSurface.withSecondaryAlpha(),
                                fontSize = 10.sp,
                                textAlign = TextAlign.Center,
                            ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        minLines = 3,
                        modifier = Modifier.fillMaxWidth(),
                    )

                    // This 4dp gap is added only when a subtitle is present.
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
        }
    }
}
