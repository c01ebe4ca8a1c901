/*
 * Picks a list or carousel presentation for promotion data and returns one matching section. When
 * no display mode is given, it follows the app-wide layout setting. When no limit is given, a
 * default for the chosen mode is used. Equality, hashing and toString cover all eight constructor
 * properties, but the title, color and shuffled properties are not read when sections are built.
 */
package sectionblocks

import app.garrorel.BaseItem
import app.model.RealmEntityModel
import app.promotion2.PromotionListBuilder
import app.res.AppHolder
import app.res.AppSettings
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

class PromotionBlock(
        private val displayMode: DisplayMode? = null,
        private val limit: Int? = null,
        val sectionTitle: String? = null,
        val sashColor: Int? = null,
        val textColor: Int? = null,
        val subtitleColor: Int? = null,
        private var showShadow: Boolean = false,
        val shuffled: Boolean = false,
) : SectionBlock.GenericSectionBlock<PromotionBlock.PromotionData>() {

    /**
     * Represents the way how promotion offers can be shown. In case [displayMode] is kept at null, it subsequently
     * depends on the value of [AppSettings.LayoutMode]
     */
    enum class DisplayMode {

        /**
         * Promotion offers will be shown as a list
         */
        LIST,

        /**
         * Promotion offers will be shown as a carousel
         */
        CAROUSEL

    }

    override suspend fun doCreateSections(data: PromotionData): kotlin.collections.List<BaseItem> {
        // Only the LIST layout setting gives list mode; every other setting value falls back to
        // CAROUSEL.
        val displayMode = this.displayMode ?: when (AppHolder.getService().getAppSettings().layoutMode) {
            AppSettings.LayoutMode.LIST -> DisplayMode.LIST
            else -> DisplayMode.CAROUSEL
        }
        // Example: with no explicit limit and layout setting LIST, the mode is LIST and the limit
        // is 3; a carousel without a limit passes 20. An explicit limit, even 0, overrides both
        // defaults.
        val limit = this.limit ?: when (displayMode) {
            DisplayMode.LIST -> 3
            DisplayMode.CAROUSEL -> 20
        }
        // The when over displayMode covers both enum values, so it needs no else branch and the
        // returned list always holds one section.
        return listOf(
                when (displayMode) {
                    DisplayMode.LIST -> PromotionListSection(
                            limit = limit,
                            data = data,
                            showShadow = showShadow
                    )
                    // The carousel section receives the same values as the list section under
                    // different parameter names, itemLimit and sectionData.
                    DisplayMode.CAROUSEL -> PromotionCarouselSection(
                            itemLimit = limit,
                            showShadow = showShadow,
                            sectionData = data
                    )
                }
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromotionBlock) return false

        if (displayMode != other.displayMode) return false
        if (limit != other.limit) return false
        if (sectionTitle != other.sectionTitle) return false
        if (sashColor != other.sashColor) return false
        if (textColor != other.textColor) return false
        if (subtitleColor != other.subtitleColor) return false
        if (showShadow != other.showShadow) return false
        if (shuffled != other.shuffled) return false

        return true
    }

    override fun hashCode(): Int {
        // Each nullable property adds 0 when null, which agrees with equals treating two nulls as
        // equal.
        var result = displayMode?.hashCode() ?: 0
        result = 31 * result + (limit?.hashCode() ?: 0)
        result = 31 * result + (sectionTitle?.hashCode() ?: 0)
        result = 31 * result + (sashColor?.hashCode() ?: 0)
        result = 31 * result + (textColor?.hashCode() ?: 0)
        result = 31 * result + (subtitleColor?.hashCode() ?: 0)
        result = 31 * result + showShadow.hashCode()
        result = 31 * result + shuffled.hashCode()
        return result
    }

    override fun toString(): String {
        return "PromotionBlock(displayMode=$displayMode, limit=$limit, " +
                "sectionTitle=$sectionTitle, sashColor=$sashColor, textColor=$textColor, " +
                "subtitleColor=$subtitleColor, showShadow=$showShadow, shuffled=$shuffled)"
    }

    /**
     * Carries the promotions to render along with display and tracking settings. trackingParams
     * has no default and must always be supplied, while the entity type filter defaults to a
     * lambda that does nothing.
     */
    data class PromotionData(
            val sectionTitle: String,
            val promotions: List<RealmEntityModel>,
            val contextName: String? = null,
            val sashColor: Int? = null,
            val textColor: Int? = null,
            val subtitleColor: Int? = null,
            val promotionsListEntityTypeFilter: (PromotionListBuilder) -> Unit = {},
            val useExhibitorInSubtitle: Boolean = true,
            val trackingParams: TrackingParams,
    ) : BlockData

}
