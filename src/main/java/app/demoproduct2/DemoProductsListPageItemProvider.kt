/*
 * Builds demo product list pages. It copies this builder's filter ids onto each page and can set a
 * transformer for the lists the page loads.
 */
package app.demoproduct2

import app.res.StringIds
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import javax.inject.Provider
import app.rental.Equipment
import app.rental.Rental
import app.mapping3.ListTransformer

class DemoProductsListPageItemProvider @Inject constructor(
    pageItemProvider: Provider<DemoProductsListPageItem>
) : BaseListBuilder<DemoProductsListPageItemProvider, DemoProductsListPageItem, Pair<Equipment, Rental?>>(pageItemProvider) {
    override fun defaultTitle(): String = AppUtils.resString(StringIds.pelneNexTitle)

    /**
     * Copied onto every page that build returns.
     */
    private var filterIds: List<String> = emptyList()

    /**
     * Each list the built page loads goes through block before it is shown (null entries left
     * out).
     */
    fun map(block: (List<Pair<Equipment, Rental?>>) -> List<Pair<Equipment, Rental?>>): DemoProductsListPageItemProvider =
        setListTransformer(object : ListTransformer<Pair<Equipment, Rental?>> {
            // Null entries are dropped before block runs, so [A, null, B] reaches block as [A, B].
            override fun transform(result: List<Pair<Equipment, Rental?>?>): List<Pair<Equipment, Rental?>> =
                block(result.filterNotNull())
        })

    override fun build(): DemoProductsListPageItem {
        // The base build creates the page, then its filterIds are overwritten with this builder's
        // list.
        return super.build().also {
            it.filterIds = filterIds
        }
    }
}
