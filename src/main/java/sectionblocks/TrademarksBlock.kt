/*
 * Chooses how a trademark block is shown and builds one matching section for it. The block's own
 * layout mode wins, and without it the app-wide setting decides. List mode keeps the trademarks as
 * given, while carousel mode first moves trademarks with addresses ahead of the rest unless
 * preserveOriginalOrder is set.
 */
package sectionblocks

import app.garrorel.BaseItem
import app.res.AppHolder
import app.res.AppSettings
import app.trademark3.TrademarkListPageItemBuilder
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import trademark.Trademark

data class TrademarksBlock(
    private val displayMode: AppSettings.LayoutMode? = null,
    private val listLimit: Int = 3,
    private val carouselLimit: Int = 20,
    private val showShadow: Boolean = false,
    private val preserveOriginalOrder: Boolean = false,
) :
    SectionBlock.GenericSectionBlock<TrademarksBlock.Data>() {

    /**
     * With no block mode and a global CAROUSEL setting, for example, the carousel gets up to 20
     * trademarks by default, while list mode defaults to 3.
     */
    override suspend fun doCreateSections(data: Data): List<BaseItem> {
        return when (displayMode ?: AppHolder.service.settings.layoutMode) {
            AppSettings.LayoutMode.LIST -> {
                listOf(
                    TrademarkListSection(
                        limit = listLimit, data = data, showShadow = showShadow,
                    )
                )
            }

            AppSettings.LayoutMode.CAROUSEL -> {
                listOf(
                    TrademarkCarouselSection(
                        limit = carouselLimit,
                        showShadow = showShadow,
                        data = data.moveLinkedItemsFirst(),
                    )
                )
            }
        }
    }

    data class Data(
        val sectionTitle:String,
        val trademarks: List<Trademark>,
        val contextName: String? = null,
        val trademarksListEntityTypeFilter: (TrademarkListPageItemBuilder) -> Unit = {},
        val trackingParams: TrackingParams,
    ) : BlockData

    // Puts trademarks with addresses before the others unless the original order is to be kept.
    private fun Data.moveLinkedItemsFirst(): Data {
        if(preserveOriginalOrder) return this

        // The split is stable, so [A, B with addresses, C, D with addresses] becomes [B, D, A, C];
        // a non-null but empty address list still counts as linked.
        val linked = mutableListOf<Trademark>()
        val other = mutableListOf<Trademark>()
        trademarks.forEach {
            if (it.addresses != null) {
                linked.add(it)
            } else {
                other.add(it)
            }
        }

        // copy keeps the title, context name, filter and tracking parameters and replaces only the
        // list.
        return this.copy(
            trademarks = mutableListOf<Trademark>().also {
                it.addAll(linked.toList())
                it.addAll(other.toList())
            }
        )
    }
}
