/*
 * Turns demo-product data into a single product list section whose item count is capped by the
 * block's limit.
 */
package sectionblocks

import app.garrorel.BaseItem
import app.garrorel.DemoProductListSection
import app.rental.Equipment
import app.rental.Rental
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

data class DemoProductsBlock(
    private val displayMode: String? = null,
    private val limit: Int? = null,
    private val showShadow: Boolean = false,
    private val title: String? = null,
) : SectionBlock.GenericSectionBlock<DemoProductsBlock.DemoProductsData>() {

    /**
     * Each equipment entry is paired with a rental that may be null.
     */
    data class DemoProductsData(
        val sectionTitle: String,
        val demoProducts: List<Pair<Equipment, Rental?>>,
        private val trackingParams: TrackingParams,
    ) : BlockData

    /**
     * A null limit falls back to three items, and the whole data object goes to the section, so
     * the title and tracking parameters travel with the products.
     */
    override suspend fun doCreateSections(data: DemoProductsData): List<BaseItem> {
        return listOf(
            DemoProductListSection(
                limit = limit ?: 3,
                data = data,
                showShadow = showShadow,
            )
        )
    }
}
