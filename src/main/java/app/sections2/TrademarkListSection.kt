/*
 * Renders a titled list of trademarks, with a logo, a name and badges in each row.
 * TrademarkListSection hands the block's title, its trademarks, maxItems and the show-all callback
 * to ListSection, along with a per-item composable that builds one TrademarkListItem. Badges come
 * from the caller's function for each item, and a tap on a row reports that row's trademark to
 * onItemClick.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.ResourceIds
import badges.UiBadge
import badges.BadgeFlowRowContainer
import badges.ListSection
import coil.compose.AsyncImage
import coil.request.ImageRequest
import sectionblocks.TrademarksBlock
import trademark.Trademark

/**
 * Holds no state of its own, and maxItems and onShowAllClick pass to ListSection unchanged.
 */
@Composable
fun TrademarkListSection(
    data: TrademarksBlock.Data,
    maxItems: Int,
    badgesFunction: (Trademark) -> List<UiBadge>,
    onShowAllClick: () -> Unit,
    onItemClick: (Trademark) -> Unit,
) {
    // badgesFunction is called inside the item lambda, so it runs again each time the item
    // recomposes.
    ListSection(data.sectionTitle, data.trademarks, maxItems, onShowAllClick) { trademark ->
        TrademarkListItem(
            trademark = trademark,
            onClick = {
                onItemClick(trademark)
            },
            badges = badgesFunction(trademark)
        )
    }
}

/**
 * Builds one full-width row with a 64 dp logo card on the left and the name above the badges on
 * the right, both vertically centred.
 */
@Composable
private fun TrademarkListItem(
    trademark: Trademark,
    onClick: () -> Unit,
    badges: List<UiBadge>,
) {
    // clickable sits outside the Row's 16 dp padding, so the padding is part of the touch target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Card(
                shape = RoundedCornerShape(10.dp),
                elevation = 3.dp
            ) {
                // Coil loads logoUrl with a crossfade. ContentScale.Fit keeps the whole logo
                // inside the 64 dp square, and white shows where the logo does not fill it.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(trademark.logoUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(64.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color.White),
                    // Same placeholder logo when loading fails or no logo is set
                    error = painterResource(ResourceIds.logoPlaceholder),
                    fallback = painterResource(ResourceIds.logoPlaceholder),
                    contentScale = ContentScale.Fit
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Names longer than two lines are cut off with an ellipsis.
                Text(
                    text = trademark.name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal)
                )
                BadgeFlowRowContainer(badges)
            }
        }
    }

}
