/*
 * Shows a product list as a Compose section, with badges on each product, a show-all action and
 * tracked item clicks. A ProductRepository is built lazily from the current activity's realms. It
 * supplies the new-mark state, is used for item clicks and is closed in onDestroy. Each product's
 * badges are an optional new mark, then image badges for primary categories, then text-only badges
 * for secondary categories.
 */
package sectionblocks

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.pages.PageItem
import app.product.data.ProductRepository
import app.product.data.RealmProduct
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.ResourceIds
import app.sections2.ComposeSection
import app.sections2.ProductListSectionContent
import badges.UiBadge
import badges.toBadgeWithImage
import badges.toTextOnlyBadge
import de.elmenex.messeapp.core.legacy.list.cellmanager.ProductCellManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef

class ProductListSection(
    id: String? = null,
    private val limit: Int,
    private val data: ProductsBlock.ProductsBlockData,
    private val showShadow: Boolean
) : ComposeSection(id) {
    /**
     * This fixed key is combined with data.trackingParams to form the event key for every product
     * click.
     */
    private val sectionKey = "sectionAllProducts"
    private val repository = AppHolder.getService().getPageManager()

    private val cellManager by lazy { createCellManager() }

    override fun isCardMode(): Boolean = showShadow

    @Composable
    override fun Content() {
        val context = LocalContext.current

        ProductListSectionContent(
            data = data,
            index = limit,
            badgesFunction = { buildProductCells(it) },
            onShowAllClick = { applyProductFilter() },
            onItemClick = { onProductClicked(context, it) },
        )
    }

    /**
     * Both filters are applied to the same builder before build, so the opened list carries this
     * section's entity type and category.
     */
    private fun applyProductFilter() {
        // The title is set only after both filter functions have changed pb.
        val pb = repository.cacheStats
        data.productsListEntityTypeFilter(pb)
        data.productsCategoryFilter(pb)
        pb.setTitle(data.sectionTitle, data.contextName).build().let { PageItem.navigate(it) }
    }

    private fun onProductClicked(context: Context, it: RealmProduct) {
        // The view event is tracked before the click is handed to ProductCellManager, which
        // receives a fresh View built from the composition's context.
        trackProductView(it)
        ProductCellManager(repository, cellManager).onItemClick(View(context), it)
    }

    private fun buildProductCells(product: RealmProduct): List<UiBadge> {
        // The state returned by insert decides through isPending whether the new badge is shown.
        val pd = cellManager.insert(product)
        val showNewMark = pd.isPending
        val categories = AppHolder.getService().getCategoryService()
            .loadCategories(product.categoryBindings, CategoryType.PRODUCT)
        // Categories are grouped by kind, and kinds other than PRIMARY and SECONDARY are ignored.
        // A missing kind becomes an empty list. For example, a pending product with two primary
        // categories and no secondary ones gets three badges: new, image, image.
        val colors = categories
            .groupBy { it.itemKind }
        val primary = colors[RealmTypedItem.ItemKind.PRIMARY] ?: emptyList()
        val secondary = colors[RealmTypedItem.ItemKind.SECONDARY] ?: emptyList()

        val list = mutableListOf<UiBadge>()

        if (showNewMark) {
            // The new badge always comes first, and its fill and text use the same color resource.
            list += UiBadge(
                colorFill = AppUtils.resColor(ColorValueIds.newBadgeColor),
                colorText = AppUtils.resColor(ColorValueIds.newBadgeColor),
                icon = ImageRef.Resource(ResourceIds.newBadgeIcon)
            )
        }
        primary.forEach { list.add(it.toBadgeWithImage()) }
        secondary.forEach { list.add(it.toTextOnlyBadge()) }

        // Returns a read-only copy of the badge list that was built.
        return list.toList()
    }

    private fun createCellManager(): ProductRepository {
        // With no current activity, both realms are passed to the builder as null.
        val confHolder = AppHolder.getService().getActivityProvider().getCurrentActivity()
        return ProductRepository.builder()
            .withRealm(confHolder?.realm)
            .withRealmDefault(confHolder?.secondaryRealm)
            .build()
    }


    private fun trackProductView(it: RealmProduct) {
        val sectionTrackingName = AnalyticsTracker.buildEventKey(data.trackingParams, sectionKey)
        // The event is tracked as a product-details page with product content type, and it carries
        // the product's primary groups, id and title.
        val params = TrackingParams(
            AnalyticsTracker.PageKind.PRODUCT_DETAILS.toString(),
            null,
            analyticsPageContentType = AnalyticsTracker.ContentType.PRODUCT.toString(),
            trackingExhibitors = it.primaryGroups,
            trackingItemId = it.id,
            trackingItemName = it.title
        )

        AnalyticsTracker.getInstance().trackSelectContent(sectionTrackingName, params)
    }

    override fun onDestroy() {
        // If Content never used cellManager, reading it here builds the repository only to close
        // it.
        cellManager.close()
    }

    override fun hasContent(): Boolean {
        return data.products.isNotEmpty()
    }

}
