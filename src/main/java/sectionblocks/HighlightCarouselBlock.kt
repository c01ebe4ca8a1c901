/*
 * Builds exactly one carousel section for highlight items. doCreateSections first resolves the
 * page indicator colours, using theme colours when none were passed. It then builds new carousel
 * data whose items always come from the provider function, called once per creation. Only the
 * tracking parameters are taken from the incoming data. Null data is accepted and gets default
 * TrackingParams.
 */
package sectionblocks

import app.garrorel.BaseItem
import app.res.ColorValueIds
import app.sections2.CarouselSection
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

/**
 * HighlightCarouselBlock - Auto-Scrolling Highlight Carousel
 *
 * Erzeugt ein Carousel mit Highlight-Items, die automatisch scrollen.
 * Unterstützt benutzerdefinierte Auto-Scroll-Intervalle und Reactivation.
 */
data class HighlightCarouselBlock(
    private val autoScrollInterval: Int = 10,
    private val autoScrollReactivateInterval: Int = 60,
    private val pageIndicatorColor: Int? = null,
    private val pageIndicatorSelectedColor: Int? = null,
    private val pageIndicatorAsDotThreshold: Int = 7,
    private val heightScale: Double = 1.0,
    private val highlightItemProvider: () -> List<HighlightItem>
) : SectionBlock.GenericSectionBlock<HighlightCarouselBlock.HighlightCarouselData?>() {

    /**
     * Strukturierte Datenklasse für HighlightCarouselBlock
     */
    data class HighlightCarouselData(
        val items: List<HighlightItem>,
        val trackingParams: TrackingParams
    ) : BlockData

    /**
     * Highlight-Item Datenklasse für Carousel-Content
     */
    data class HighlightItem(
        val backgroundImageUrl: String,
        val title: String?,
        val textColor: Int?,
        val iconResId: Int?,
        val actionType: String?,
        val actionParam: String?,
        val gradientColor: Int?
    )

    /**
     * Override für asynchrone Carousel-Erstellung
     */
    override suspend fun doCreateSections(data: HighlightCarouselData?): List<BaseItem> {
        // Farben aus Parametern mit Theme-Colors als Fallback
        val finalPageIndicatorColor = pageIndicatorColor ?: AppUtils.resColor(ColorValueIds.pageIndicator)
        /**
         * Each fallback colour is read from resources when sections are created, not fixed when
         * the block is constructed.
         */
        val finalPageIndicatorSelectedColor = pageIndicatorSelectedColor ?: AppUtils.resColor(ColorValueIds.pageIndicatorSelected)

        // Items kommen immer vom Provider, Tracking aus den übergebenen Daten
        val carouselData = HighlightCarouselData(
            highlightItemProvider(),
            data?.trackingParams ?: TrackingParams()
        )

        /**
         * Numeric settings are forwarded unchanged, for example the defaults 10 and 60 for the two
         * intervals and 7 for the dot threshold. No ranges are checked here.
         */
        val carouselSections = listOf(
            CarouselSection(
                autoScrollInterval = autoScrollInterval,
                autoScrollReactivateInterval = autoScrollReactivateInterval,
                pageIndicatorColor = finalPageIndicatorColor,
                pageIndicatorSelectedColor = finalPageIndicatorSelectedColor,
                pageIndicatorAsDotThreshold = pageIndicatorAsDotThreshold,
                heightScale = heightScale,
                data = carouselData
            )
        )

        /**
         * The list always holds one section, even when the provider returns no items.
         */
        return carouselSections
    }
}
