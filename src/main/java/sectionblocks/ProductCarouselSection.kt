package sectionblocks

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import sectionblocks.ProductsBlock.ProductsBlockData
import de.elmenex.messeapp.core.legacy.list.cellmanager.ProductCellManager
import app.product.data.ProductRepository
import app.product.data.RealmProduct
import app.productlist.ProductListPageBuilder
import app.res.AppHolder
import res.R2
import app.sections2.ComposeSection
import androidx.compose.ui.unit.dp
import app.carousel.CarouselSection
import app.res.DrawableIds
import app.res.StringIds
import cards.CarouselMediumCard
import cards.ShowMoreItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

/**
 * Horizontal carousel section for products.
 * Handles product navigation to detail screen and "show more" to full list.
 */
class ProductCarouselSection(
    id: String? = null,
    private val limit: Int,
    private val showShadow: Boolean,
    private val data: ProductsBlockData,
    private val withSubtitle : Boolean
) : ComposeSection(id) {

    @Composable
    override fun Content() {
        // LocalContext can only be read during composition, so it is captured here for the click
        // lambda to use later.
        val context = LocalContext.current

        ProductCarouselSectionContent(
            data = data,
            index = limit,
            withSubtitle = withSubtitle,
            onItemClick = { product ->
                handleProductClick(context = context, product = product)
            },
            onShowAllClick = {
                openProductListPage()
            }
        )
    }

    override fun isCardMode(): Boolean = showShadow

    // Repository built from the realms of the current activity
    private val productRequest by lazy {
        // activity may be null, and then both realms are passed as null.
        val activity = AppHolder.service.activityProvider.currentActivity
        ProductRepository.builder()
            .withRealm(activity?.realm)
            .withRealmDefault(activity?.secondaryRealm)
            .build()
    }

    // Section presenter for navigation
    private val sectionPresenter = R2.get().pageManager

    // Lazy initialization of cell manager - only created when needed
    private val cellManager by lazy {
        // This is built on the first product click and shares sectionPresenter and productRequest.
        ProductCellManager(sectionPresenter, productRequest)
    }

    override fun onDestroy() {
        productRequest.close()
    }

    override fun hasContent(): Boolean {
        // With an empty product list the section has no content, whatever the limit.
        return data.products.isNotEmpty()
    }

    /**
     * Handle product card click - track the click and navigate to detail screen.
     * Lazy initialization ensures ProductCellManager is only created when needed.
     */
    private fun handleProductClick(context: Context, product: RealmProduct) {
        trackProductClick(product = product, data = data)
        // navigateToDetail needs a View, but the click comes from Compose, so a fresh View is
        // built from the captured context.
        val dummyView = View(context)
        cellManager.onItemClick(dummyView, product)
    }
    /**
     * Open full product list with the configured filters.
     */
    private fun openProductListPage() {
        val pageBuilder = sectionPresenter.cacheStats

        // Apply filters from data
        data.productsListEntityTypeFilter(pageBuilder)
        data.productsCategoryFilter(pageBuilder)

        // Set title and context name
        val title = data.sectionTitle
        (pageBuilder.setTitle(title, data.contextName) as ProductListPageBuilder)
            .build().openPage()
    }
}


/**
 * Horizontal row of product cards, followed by an item that opens the full list.
 */
@Composable
fun ProductCarouselSectionContent(
    data: ProductsBlockData,
    index: Int,
    withSubtitle: Boolean,
    onItemClick: (RealmProduct) -> Unit,
    onShowAllClick: () -> Unit,
) {
    val itemWidth = 160.dp
    // Tapping the title and tapping the trailing show-all item both call onShowAllClick.
    CarouselSection(
        data.sectionTitle,
        { onShowAllClick() },
        allItems = data.products,
        maxVisibleItems = index,
        itemContentFunction = { product ->
            {
                // The same drawable fills both image fallback arguments of the card.
                val placeholder = DrawableIds.placeholder_product
                // The subtitle is passed only when withSubtitle is true, otherwise null.
                CarouselMediumCard(
                    product.title,
                    if (withSubtitle) product.summary else null,
                    product.imageUrl,
                    placeholder,
                    placeholder,
                ) { onItemClick(product) }
            }
        },
        headerAction = {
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
internal fun trackProductClick(product: RealmProduct, data: ProductsBlockData) {
    // The event key is the block's tracking params extended by "sectionAllProducts".
    val eventKey = AnalyticsTracker.buildEventKey(data.trackingParams, "sectionAllProducts")
    val params = TrackingParams(
        AnalyticsTracker.PageKind.PRODUCT_DETAILS.toString(),
        null,
        AnalyticsTracker.ContentType.PRODUCT.toString(),
        product.primaryGroups,
        product.id,
        product.name
    )
    AnalyticsTracker.getInstance().trackSelectContent(eventKey, params)
}
