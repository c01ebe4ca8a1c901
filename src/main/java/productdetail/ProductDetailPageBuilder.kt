/*
 * Builds a ProductDetailPageItem. The id given to setProductId or withId is held until build,
 * which lets the base builder create the item and then writes the id as its entityId.
 */
package productdetail

import javax.inject.Inject
import javax.inject.Provider
import app.pages.PageItemBuilder

open class ProductDetailPageBuilder @Inject constructor(
    pageItemProvider: Provider<ProductDetailPageItem>?
) : PageItemBuilder<ProductDetailPageBuilder, ProductDetailPageItem>(pageItemProvider) {

    private var productId: String? = null

    override fun build(): ProductDetailPageItem {
        // Calling build before an id is set throws IllegalArgumentException with this message.
        val id = requireNotNull(productId) {
            "productId must be set"
        }
        return super.build().apply {
            entityId = id
        }
    }

    fun setProductId(productId: String): ProductDetailPageBuilder {
        this.productId = productId
        return this
    }

    /** The product to show: the same as setProductId. */
    fun withId(productId: String): ProductDetailPageBuilder = setProductId(productId)
}
