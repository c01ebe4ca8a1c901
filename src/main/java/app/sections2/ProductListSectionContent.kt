/*
 * Renders a titled list section of products. Each row shows an image card on the left and, on the
 * right, a text column with the name, optional secondary lines and badges.
 * ProductListSectionContent passes the block's title and product list to ListSection and supplies
 * a row builder that calls ProductListItem for each product. Badges are computed per product
 * through the caller's badgesFunction each time a row is composed. Clicks are forwarded to the
 * caller with the tapped product.
 */
package app.sections2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.product.data.RealmProduct
import app.res.ResourceIds
import badges.UiBadge
import badges.BadgeFlowRowContainer
import badges.ListSection
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import coil.compose.AsyncImage
import sectionblocks.ProductsBlock.ProductsBlockData
import coil.request.ImageRequest

/**
 * The index parameter is passed unchanged as ListSection's maxItems, and hideExhibitors is
 * forwarded to every row.
 */
@Composable
fun ProductListSectionContent(
    data: ProductsBlockData,
    index: Int,
    badgesFunction: (RealmProduct) -> List<UiBadge>,
    onShowAllClick: () -> Unit,
    onItemClick: (RealmProduct) -> Unit,
    hideExhibitors: Boolean = false
) {
    // Each click closure captures its own product, so onItemClick receives the product of the row
    // that was tapped.
    ListSection(
        sectionTitle = data.sectionTitle,
        items = data.products,
        maxItems = index,
        onShowAllClick = onShowAllClick
    ) { product ->
        ProductListItem(
            data = product,
            onClick = { onItemClick(product) },
            badges = badgesFunction.invoke(product),
            hideExhibitors = hideExhibitors
        )
    }
}

@Composable
fun ProductListItem(data: RealmProduct, onClick: () -> Unit, badges: List<UiBadge>, hideExhibitors: Boolean = false) {
    // The clickable modifier is on the full-width outer Column, so a tap anywhere in the padded
    // row, including the image, triggers onClick.
    Column(modifier = Modifier.fillMaxWidth().clickable { onClick() }, Arrangement.Top, Alignment.Start) {
        Row(modifier = Modifier.padding(16.dp), Arrangement.Start, Alignment.CenterVertically) {
            // After the 16dp spacer, the row width is split 1 : 1.618 between image and text. For
            // example, with 262dp left, the card is about 100dp wide and, at aspect ratio 1.618,
            // about 62dp tall.
            Card(modifier = Modifier.weight(1f).aspectRatio(1.618f), shape = RoundedCornerShape(10.dp), elevation = 3.dp) {
                // The barcode value is used as the image source. The placeholder painter is shown
                // while loading and also when the request fails.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(data.barcode)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    placeholder = painterResource(ResourceIds.placeholder),
                    error = painterResource(ResourceIds.placeholder),
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.background(Color.White)
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1.618f), Arrangement.spacedBy(4.dp), Alignment.Start) {
                Text(data.name, overflow = TextOverflow.Ellipsis, maxLines = 2, style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold))
                if (data.attachments.isNotEmpty()) {
                    // A null formatter result still leaves an empty single-line Text in the
                    // column.
                    Text(EventTextFormatter.firstProductName(data) ?: "", overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyle(fontSize = 14.sp, color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)))
                }
                // Both conditions must hold, so hideExhibitors suppresses this line even when
                // exhibitors exist.
                if (data.exhibitors.isNotEmpty() && !hideExhibitors) {
                    Text(EventTextFormatter.productNames(data) ?: "", overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyle(fontSize = 14.sp, color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)))
                }
                BadgeFlowRowContainer(badges = badges)
            }
        }
    }
}
