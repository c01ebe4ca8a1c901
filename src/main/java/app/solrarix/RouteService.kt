package app.solrarix

import app.hall.HallListPageBuilder
import app.organization.FilterKey
import app.organization.OrganizationListBuilder
import app.pageitems2.PoiBottomSheetItemBuilder
import app.pages.PageItem
import app.res.AppHolder
import eventdate.EventDatePageItemBuilder

/**
 * The page items that the hall plan's bottom sheet shows, built by the app's page builders: a stand's
 * exhibitor list and a POI's details.
 */
object RouteService {

    /** The exhibitors placed on a stand, as a list in the sheet. */
    fun builder(): StandSheetBuilder = StandSheetBuilder()

    /** A POI's details (description, linked exhibitors, events, event dates and links). */
    fun pageItemBuilder(): PoiBottomSheetItemBuilder = AppHolder.getService().getPageManager().orientation

    /** A stand's exhibitors in the web hall plan's stand sheet (the sheet's builder under its names there). */
    @JvmStatic
    fun standInfo(): StandSheetBuilder = StandSheetBuilder()

    /** The hall list (the web hall plan's hall selector). */
    @JvmStatic
    val analytics: HallListPageBuilder get() = AppHolder.getService().getPageManager().analytics

    @JvmStatic
    fun exhibitorList(): OrganizationListBuilder = AppHolder.getService().getPageManager().exhibitorList()

    @JvmStatic
    fun organizationList(): OrganizationListBuilder = AppHolder.getService().getPageManager().exhibitorList()

    /** An event date's detail page (the program timeline opens its sessions with it). */
    @JvmStatic
    fun detailPage(): EventDatePageItemBuilder = AppHolder.getService().getPageManager().textFormatter

    /**
     * A stand list filtered to one stand (its exhibitors, each opening its page), titled with the
     * stand's name and with the summary of what links to it as subtitle; [enabled] embeds it (the
     * page item's embedded flag, isPendingRefresh) in the hall plan's sheet.
     */
    class StandSheetBuilder internal constructor() {
        private var standId: String? = null
        private var title: String? = null
        private var subtitle: String? = null
        private var enabled = false

        fun id(standId: String) = apply { this.standId = standId }

        fun title(title: String) = apply { this.title = title }

        fun subtitle(subtitle: String) = apply { this.subtitle = subtitle }

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun withStandId(standId: String) = id(standId)

        /** The parts are joined as the page title. */
        fun withSubtitles(subtitles: Array<String>) = title(subtitles.joinToString(": "))

        fun withDescription(description: String) = subtitle(description)

        fun withEmbedded(embedded: Boolean) = enabled(embedded)

        fun build(): PageItem {
            val filters = HashMap<FilterKey, Array<String>>()
            standId?.let { filters[FilterKey.STAND_IDS] = arrayOf(it) }
            return AppHolder.getService().getPageManager().search
                .withFilters(filters)
                .withTitle(title)
                .setSubtitle(subtitle)
                .build().also { it.isPendingRefresh = enabled }
        }
    }
}
