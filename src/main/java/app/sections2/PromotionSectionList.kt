/*
 * Renders a titled list section of promotions with Jetpack Compose. PromotionListSectionContent
 * passes the section title, promotion list, item cap and show-all callback to ListSection. It
 * supplies a row builder that turns each promotion into a PromotionItem, with that promotion's
 * badges and a click bound to it. Each row shows a 64dp image card, then a column with the title,
 * subtitle and badges.
 */
package app.sections2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import coil.compose.AsyncImage
import coil.request.ImageRequest
import badges.UiBadge
import badges.BadgeFlowRowContainer
import badges.ListSection
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import app.model.RealmEntityModel
import sectionblocks.PromotionBlock
import util.hasText

@Composable
fun PromotionItem(data: RealmEntityModel, onClick: () -> Unit, badges: List<UiBadge>) {
    val title = data.title
    // A null promotion name becomes an empty string, so the hasText check below hides the subtitle
    // line instead of drawing an empty or null line.
    val subtitle = EventTextFormatter.promotionName(data) ?: ""
    // The click is on the full-width outer column, so the whole row, padding included, is the tap
    // target.
    Column(modifier = Modifier.fillMaxWidth().clickable { onClick() }) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Card(shape = RoundedCornerShape(10.dp), elevation = 3.dp) {
                // Coil shows the placeholder on error when loading fails and as fallback when the
                // image URL is null, so every row keeps a 64dp image slot.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(data.imageUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.size(64.dp).background(Color.White),
                    error = painterResource(R.drawable.promotion_placeholder),
                    fallback = painterResource(R.drawable.promotion_placeholder),
                    contentScale = ContentScale.Fit
                )
            }
            Spacer(Modifier.width(16.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The title is drawn only when hasText accepts it, and is cut with an ellipsis
                // after two lines.
                if (hasText(title)) {
                    Text(
                        title,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = TextStyle(fontSize = 16.sp)
                    )
                }
                if (hasText(subtitle)) {
                    // Secondary line drawn in the medium-emphasis content color
                    Text(
                        subtitle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                            fontSize = 14.sp
                        )
                    )
                }
                // Badges sit under the text in the same column, keeping its 4dp spacing.
                BadgeFlowRowContainer(badges)
            }
        }
    }
}

@Composable
fun PromotionListSectionContent(
    data: PromotionBlock.PromotionData,
    maxItems: Int,
    badgesFunction: (RealmEntityModel) -> List<UiBadge>,
    onItemClick: (RealmEntityModel) -> Unit,
    onShowAllClick: () -> Unit
) {
    // For each promotion it is given, the row builder calls badgesFunction again on every
    // recomposition of that row. The row builder also wraps onItemClick so the row reports which
    // promotion was tapped.
    ListSection(data.sectionTitle, data.promotions, maxItems, onShowAllClick) { promotion: RealmEntityModel ->
        PromotionItem(promotion, { onItemClick(promotion) }, badgesFunction(promotion))
    }
}
