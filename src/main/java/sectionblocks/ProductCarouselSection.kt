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
import res.R2
import app.sections2.ComposeSection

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
    override fun SectionContent() {
        // LocalContext can only be read during composition, so it is captured here for the click
        // lambda to use later.
        val context = LocalContext.current

        ProductCarouselContent(
            data = data,
            limit = limit,
            withSubtitle = withSubtitle,
            onProductClick = { product ->
                handleProductClick(context = context, product = product)
            },
            onShowMoreClick = {
                openProductListPage()
            }
        )
    }

    override fun isCardMode(): Boolean = showShadow

    // Repository built from the realms of the current activity
    private val productRequest by lazy {
        // activity may be null, and then both realms are passed as null.
        val activity = R2.get().activityHolder.activity
        ProductRepository.builder()
            .defaultRealm( activity?.realm )
            .secondaryRealm(activity?.secondaryRealm)
            .build()
    }

    // Section presenter for navigation
    private val sectionPresenter = R2.get().pageManager

    // Lazy initialization of cell manager - only created when needed
    private val cellManager by lazy {
        // This is built on the first product click and shares sectionPresenter and productRequest.
        ProductCellManager(sectionPresenter, productRequest)
    }

    override fun onCreate() {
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
        trackProductClick(product = product, groupData = data)
        // navigateToDetail needs a View, but the click comes from Compose, so a fresh View is
        // built from the captured context.
        val dummyView = View(context)
        cellManager.navigateToDetail(dummyView, product)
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
        (pageBuilder.setTitle2(title, data.contextName) as ProductListPageBuilder)
            .build().openPage()
    }
}
