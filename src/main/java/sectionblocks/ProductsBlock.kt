/*
 * Turns a block configuration and incoming ProductsBlockData into exactly one product section,
 * either a list or a carousel. doCreateSections first narrows the products to the configured
 * categories, if there are any. That narrowed list is sorted by name and carries a category-filter
 * callback for a product list page builder. It then overrides the section title when one is
 * configured and picks the layout mode and item limit, falling back to app settings and per-mode
 * defaults. Only the carousel path then regroups products so those with a barcode come first,
 * unless preserveOriginalOrder is set.
 */
package sectionblocks

import app.res.AppHolder
import app.res.AppSettings
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.garrorel.BaseItem
import app.product.data.RealmProduct
import app.productlist.ProductListPageBuilder

/**
 * A null displayMode or limit means the value is resolved at section creation time, from app
 * settings and from the chosen mode respectively.
 */
data class ProductsBlock(
        private val displayMode: AppSettings.LayoutMode? = null,
        private val limit: Int? = null,
        private val showShadow: Boolean = false,
        private val categoryIds: List<String> = emptyList(),
        private val title: String? = null,
        private val withSubtitleForMediumCard: Boolean = false,
        private val preserveOriginalOrder: Boolean = false,
) : SectionBlock.GenericSectionBlock<ProductsBlock.ProductsBlockData>() {

    /**
     * This method sorts the products when displaying products in carousel with the following logic.
     * 1. Products with barcode should be displayed first.
     * 2. Products are displayed by their order within a block. (default functionality)
     */
    private fun prioritizeProducts(data: ProductsBlockData): ProductsBlockData {
        // With preserveOriginalOrder the incoming order wins, including the name sort applied
        // after category filtering.
        if (preserveOriginalOrder) {
            return data
        }

        // The split is stable, so order within each group is kept: [A, B*, C, D*] with * marking a
        // barcode becomes [B*, D*, A, C].
        val barcodeProducts = mutableListOf<RealmProduct>()
        val otherProducts: MutableList<RealmProduct> = mutableListOf()

        for (product in data.products) {
            if (product.barcode != null) {
                barcodeProducts.add(product)
            } else {
                otherProducts.add(product)
            }
        }

        val productsWithBarcodePriority = mutableListOf<RealmProduct>()
        productsWithBarcodePriority.addAll(barcodeProducts.toMutableList())
        productsWithBarcodePriority.addAll(otherProducts.toMutableList())

        // copy keeps title, tracking and filter callbacks and replaces only the product list.
        return data.copy(products = productsWithBarcodePriority)
    }

    /**
     * Passed on as a function reference, so a page builder created later receives the same
     * category ids as this block, spread into varargs.
     */
    private fun applyCategoryFilter(pageBuilder: ProductListPageBuilder) {
        pageBuilder.setCategoryIds(*categoryIds.toTypedArray())
    }

    override suspend fun doCreateSections(data: ProductsBlockData): List<BaseItem> {

        //get products for given category
        val categoryData =
                if (categoryIds.isNotEmpty()) {
                    // The break after the first matching binding adds a product once, even when
                    // several of its categories are configured.
                    val filteredProducts = mutableListOf<RealmProduct>()
                    for (product in data.products) {
                        for (categoryBinding in product.categoryBindings) {
                            if (categoryIds.contains(categoryBinding.category.id)) {
                                filteredProducts.add(product)
                                break
                            }
                        }
                    }
                    // Filtering discards the incoming order in favour of name order, and attaches
                    // the category filter so follow-up product lists stay restricted to the same
                    // categories.
                    val categoryData = data.copy(
                            products = filteredProducts.toList().sortedWith(ProductSortComparator()),
                            productsCategoryFilter = ::applyCategoryFilter
                    )
                    categoryData
                } else {
                    // With no configured categories the data passes through unchanged, keeping its
                    // own order and filter callbacks.
                    data
                }

        // A configured title replaces the data's title; otherwise the incoming sectionTitle is
        // kept.
        val modifiedData = categoryData.copy(sectionTitle = title ?: data.sectionTitle)

        val currentDisplayMode = displayMode ?: AppHolder.service.appSettings.layoutMode
        // Default limits are 3 items for a list and 20 for a carousel; an explicit limit applies
        // to both modes.
        val limit = limit ?: when (currentDisplayMode) {
            AppSettings.LayoutMode.LIST -> 3
            AppSettings.LayoutMode.CAROUSEL -> 20
        }

        // Barcode prioritisation is applied only to the carousel; the list section receives
        // modifiedData in its filtered order.
        return when (currentDisplayMode) {
            AppSettings.LayoutMode.LIST -> {
                listOf(ProductListSection(
                        null,
                        limit,
                        modifiedData,
                        showShadow,
                ))
            }

            AppSettings.LayoutMode.CAROUSEL -> {
                listOf(
                        ProductCarouselSection(
                                null,
                                limit,
                                showShadow,
                                prioritizeProducts(modifiedData),
                                withSubtitleForMediumCard
                        )
                )
            }
        }

    }

    /**
     * Both page builder callbacks default to no-ops, so a block without categories leaves the
     * builder untouched.
     */
    data class ProductsBlockData(
            val sectionTitle: String,
            val products: List<RealmProduct>,
            val contextName: String? = null,
            val productsListEntityTypeFilter: (ProductListPageBuilder) -> Unit = { _ -> },
            val productsCategoryFilter: (ProductListPageBuilder) -> Unit = { _ -> },
            val trackingParams: TrackingParams,
    ) : BlockData
}
