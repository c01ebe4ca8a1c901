/*
 * Fluent builder for DemoProductDetailPage: callers chain the product id and an optional launch
 * flag, then build() gets a page from the base builder and applies both values to it.
 */
package pelnenex

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

open class DemoProductPageBuilder @Inject internal constructor(
    pageItemProvider: Provider<DemoProductDetailPage>?
) : PageItemBuilder<DemoProductPageBuilder, DemoProductDetailPage>(pageItemProvider) {

    private var productId: String? = null
    private var launchProcessForScannedDemoProduct = false

    fun withProductId(productId: String): DemoProductPageBuilder {
        this.productId = productId
        return this
    }

    fun withLaunchProcess(launchProcessForScannedDemoProduct: Boolean): DemoProductPageBuilder {
        this.launchProcessForScannedDemoProduct = launchProcessForScannedDemoProduct
        return this
    }

    override fun build(): DemoProductDetailPage {
        // Calling withProductId is required. Without it, build throws, while the launch flag
        // defaults to false. Values stay set after build, so reusing the builder keeps them.
        val demoProductId = productId
            ?: throw IllegalArgumentException("demo product id must be set")
        val demoProductPage = super.build()
        demoProductPage.entityId = demoProductId
        demoProductPage.setLaunchProcess(launchProcessForScannedDemoProduct)
        return demoProductPage
    }
}
