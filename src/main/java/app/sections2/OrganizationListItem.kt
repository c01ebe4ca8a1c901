/*
 * Draws one tappable organization row, with a 64dp logo card on the left and the name, an optional
 * subtitle and a badge row beside it. The caller supplies the click action, and the full-width
 * outer column handles it. The logo loads asynchronously with a crossfade. It falls back to a
 * placeholder drawable when the URL is null or the load fails.
 */
package app.sections2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.ResourceIds
import coil.compose.AsyncImage
import coil.request.ImageRequest
import badges.BadgeFlowRowContainer

@Composable
fun RenderItem(
    organization: UiOrganizationListItem,
    onClick: () -> Unit,
) {
    // Clickable is applied outside the Row's padding, so the 16dp and 8dp margins around the
    // content also react to taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The card uses the same 10dp corner radius as the image clip, so its 3dp shadow
            // follows the logo's rounded outline.
            Card(
                shape = RoundedCornerShape(10.dp),
                elevation = 3.dp
            ) {
                // Coil shows the error painter when the request fails and the fallback painter
                // when pictureUrl is null. Fit keeps the whole logo visible inside the 64dp square
                // over a white background.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(organization.pictureUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(64.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color.White),
                    error = painterResource(id = ResourceIds.logoPlaceholder),
                    fallback = painterResource(id = ResourceIds.logoPlaceholder),
                    contentScale = ContentScale.Fit
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Long names wrap to at most two lines and then end with an ellipsis.
                Text(
                    text = organization.name,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        fontSize = 16.sp,
                        color = MaterialTheme.colors.onSurface,
                    ),
                    maxLines = 2
                )

                // The subtitle line is left out only when it is null; an empty string still adds a
                // Text.
                organization.subtitle?.let { text ->
                    Text(
                        text = text,
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyle(
                            color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                            fontSize = 14.sp,
                        ),
                        maxLines = 1,
                    )
                }

                // The 4dp gap and the badge container are always added, whether or not the
                // organization has badges.
                Spacer(modifier = Modifier.height(4.dp))
                BadgeFlowRowContainer(organization.badges)
            }

        }
    }
}
