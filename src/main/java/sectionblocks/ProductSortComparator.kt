/*
 * Orders products by name through compareValues; ProductsBlock uses it to sort category-filtered
 * product lists.
 */
package sectionblocks

import app.product.data.RealmProduct

class ProductSortComparator : Comparator<RealmProduct> {
    override fun compare(
        p0: RealmProduct,
        p1: RealmProduct
    ): Int {
        return compareValues(p0.name, p1.name)
    }
}
