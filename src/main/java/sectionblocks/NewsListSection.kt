/*
 * Builds exactly one news section from the constructor settings and the given data. It picks a
 * section name from the first news type, a display mode (set here, or taken from the app's layout
 * mode), and an item limit (set here, or a default for the mode). It then passes these on to a
 * list, medium-card or large-card section. The sash and color overrides reach only the large-card
 * variant, and withSubtitleForMediumCard reaches only the medium one.
 */
package sectionblocks

import app.garrorel.BaseItem
import app.news.ItemKind
import app.news.NewsItem
import app.res.AppHolder
import app.res.AppSettings
import app.res.ResourceIds
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import news2.NewsListBuilder

class NewsListSection(
    /**
     * Display mode will display preset group of elements
     */
    private val displayMode: DisplayMode? = null,

    private val limit: Int? = null,

    val categoryIds: List<String>? = null,

    val sourceIds: List<String>? = null,

    //override appearance settings
    private val sashIconResId: Int? = ResourceIds.icNewsSash,
    private val sashColor: Int? = null,
    private val textColor: Int? = null,
    private val subtitleColor: Int? = null,

    val sectionTitle: String? = null,

    private val showShadow: Boolean = false,

    /**
     * Only relevant on medium card mode
     */
    private val withSubtitleForMediumCard: Boolean = false,

    val newsTypes: List<ItemKind> = listOf()

) : SectionBlock.GenericSectionBlock<NewsListSection.Data>() {

    enum class DisplayMode {
        LIST,
        MEDIUM_CARD,
        LARGE_CARD,
    }

    /**
     * newsItemListEntityTypeFilter defaults to a no-op, so callers that don't set it leave the
     * builder unchanged.
     */
    data class Data(
        val sectionTitle: String,
        val newsItems: List<NewsItem>,
        val contextName: String? = null,
        val newsItemListEntityTypeFilter: (NewsListBuilder) -> Unit = {},
        val trackingParams: TrackingParams,
    ) : BlockData


    /**
     * Creates the single news section matching the display mode.
     */
    override suspend fun doCreateSections(data: Data): List<BaseItem> {

        // Only the first type counts: listOf(ORGANIZATION, EVENTORGANIZER) gives
        // "sectionNewsOrganization", and an empty list gives "sectionNews".
        val sectionName = when (newsTypes.firstOrNull()) {
            ItemKind.EVENTORGANIZER -> "sectionNewsEventOrganizer"
            ItemKind.ORGANIZATION -> "sectionNewsOrganization"
            else -> "sectionNews"
        }

        // With no explicit mode, layout LIST maps to LIST and any other layout to MEDIUM_CARD.
        // LARGE_CARD is used only when passed in.
        val mode = this.displayMode ?: run {
            val layoutMode = AppHolder.service.appSettings.layoutMode
            when (layoutMode) {
                AppSettings.LayoutMode.LIST -> DisplayMode.LIST
                else -> DisplayMode.MEDIUM_CARD
            }
        }

        // With a null limit, LIST shows 3 items and both card modes show 20. An explicit limit,
        // including 0, is passed on unchanged.
        val limit = this.limit ?: when (mode) {
            DisplayMode.LIST -> 3
            else -> 20
        }

        val section = when (mode) {
            DisplayMode.LIST -> NewsItemListSection(
                limit = limit,
                data = data,
                showShadow = showShadow,
                sectionName = sectionName,
            )

            DisplayMode.MEDIUM_CARD -> {
                NewsItemMediumCardSection(
                    limit = limit,
                    data = data,
                    withSubtitle = withSubtitleForMediumCard,
                    showShadow = showShadow,
                    sectionName = sectionName,
                )
            }

            DisplayMode.LARGE_CARD -> {
                NewsItemLargeCardSection(
                    limit = limit,
                    data = data,
                    sashIconResId = sashIconResId,
                    sashColor = sashColor,
                    textColor = textColor,
                    subtitleColor = subtitleColor,
                    showShadow = showShadow,
                    sectionName = sectionName,
                )
            }
        }
        // The result always holds exactly one section, whichever mode was chosen.
        return listOf(section)
    }
}
