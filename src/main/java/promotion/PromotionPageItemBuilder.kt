/*
 * Builds a PromotionPageItem through the injected provider and stamps it with a promotion id;
 * setPromotionId must be called before build, or build throws IllegalArgumentException.
 */
package promotion

import androidx.compose.runtime.internal.StabilityInferred

import app.pages.PageItemBuilder

import javax.inject.Inject
import javax.inject.Provider

@StabilityInferred(parameters = 0)
class PromotionPageItemBuilder @Inject constructor(
    pageItemProvider: Provider<PromotionPageItem>?
) : PageItemBuilder<PromotionPageItemBuilder, PromotionPageItem>(pageItemProvider) {

    private var promotionId: String? = null

    override fun build(): PromotionPageItem {
        val pageItem = super.build()
        pageItem.entityId = promotionId ?: throw IllegalArgumentException("promotionId must be set")
        return pageItem
    }

    /**
     * Returns the builder itself so that calls can be chained.
     */
    fun setPromotionId(promotionId: String) = apply {
        this.promotionId = promotionId
    }
}
