package sectionblocks

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.carousel.CarouselSection
import app.product.data.RealmProduct
import app.res.DrawableIds
import app.res.StringIds
import cards.CarouselMediumCard
import cards.ShowMoreItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

/**
 * Horizontal row of product cards, followed by an item that opens the full list.
 */
@Composable
fun ProductCarouselSectionContent(
    data: ProductCarouselSection.Data,
    index: Int,
    withSubtitle: Boolean,
    onItemClick: (RealmProduct) -> Unit,
    onShowAllClick: () -> Unit,
) {
    val itemWidth = 160.dp
    // Tapping the title and tapping the trailing show-all item both call onShowAllClick.
    CarouselSection(
        data.title,
        { onShowAllClick() },
        items = data.products,
        index = index,
        itemContent = { product ->
            {
                // The same drawable fills both image fallback arguments of the card.
                val placeholder = DrawableIds.placeholder_product
                // The subtitle is passed only when withSubtitle is true, otherwise null.
                CarouselMediumCard(
                    product.name,
                    if (withSubtitle) product.subtitle else null,
                    product.imageUrl,
                    placeholder,
                    placeholder,
                ) { onItemClick(product) }
            }
        },
        showAllItem = {
            {
                ShowMoreItem(
                    data.products.size,
                    { onShowAllClick() },
                    StringIds.show_all,
                    DrawableIds.ic_show_all,
                )
            }
        },
        itemWidth = itemWidth,
    )
}

/**
 * Records a product-details event for the clicked product under the section's tracking path.
 */
internal fun trackProductClick(product: RealmProduct, data: ProductCarouselSection.Data) {
    // The screen path is data.trackingPath extended by "sectionAllProducts".
    val screenName = AnalyticsTracker.buildPath(data.trackingPath, "sectionAllProducts")
    val params = TrackingParams(
        AnalyticsTracker.PageType.PRODUCT_DETAILS.toString(),
        null,
        AnalyticsTracker.ContentType.PRODUCT.toString(),
        product.trackingKey,
        product.id,
        product.name
    )
    AnalyticsTracker.getInstance().track(screenName, params)
}
