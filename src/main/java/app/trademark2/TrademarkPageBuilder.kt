/*
 * Builds a trademark detail item. Callers set the id through withTrademarkId or withId, then call
 * build, which copies that id onto the item's entityId.
 */
package app.trademark2

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class TrademarkPageBuilder @Inject constructor(
    pageItemProvider: Provider<TrademarkDetailItem>
) : PageItemBuilder<TrademarkPageBuilder, TrademarkDetailItem>(pageItemProvider) {

    private var trademarkId: String? = null

    override fun build(): TrademarkDetailItem {
        // Throws IllegalArgumentException if no id was set, so build must come after
        // withTrademarkId or withId.
        val trademarkId = requireNotNull(trademarkId) { "trademarkId must be set" }
        return super.build().apply {
            entityId = trademarkId
        }
    }

    /**
     * Returns this so calls can chain; a later call replaces the earlier id.
     */
    fun withTrademarkId(trademarkId: String): TrademarkPageBuilder {
        this.trademarkId = trademarkId
        return this
    }

    /** The trademark to show: the same as withTrademarkId. */
    fun withId(trademarkId: String): TrademarkPageBuilder = withTrademarkId(trademarkId)
}
