/*
 * Describes a configurable block of event dates that becomes either one list section or one
 * large-card section. The data class holds the display options, and doCreateSections takes an
 * EventDatesData and wraps it in a single section. That section's item limit comes from the
 * explicit limit or, when none is set, from a default for the display mode.
 */
package sectionblocks

import app.catalog4.EventDateListPage
import app.catalog4.EventListBuilder
import app.catalog4.ListFilter
import app.garrorel.BaseItem
import app.event4.CachedAccount
import app.res.ResourceIds
import app.sections2.EventDateListSection
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

data class EventDatesBlock(
    val curatedMode: ListFilter,
    val displayMode: DisplayMode = DisplayMode.LIST,
    val limit: Int? = null,
    val sectionTitle: String? = null,
    val categoryIds: List<String>? = null,
    val locations: List<String>? = null,
    val listMode: EventDateListPage.DateFilter = EventDateListPage.DateFilter.FUTURE_OR_ALL,
    val favoritesOnly: Boolean = false,
    val sashIconResId: Int? = ResourceIds.ic_star,
    val sashColor: Int? = null,
    val textColor: Int? = null,
    val subtitleColor: Int? = null,
    val showShadow: Boolean = false,
) : SectionBlock.GenericSectionBlock<EventDatesBlock.EventDatesData>() {

    enum class DisplayMode {
        LIST, LARGE_CARD
    }

    override suspend fun doCreateSections(data: EventDatesData): List<BaseItem> {
        // With no limit set, LIST shows 3 entries and LARGE_CARD shows 20. An explicit limit, e.g.
        // 5, wins in either mode.
        val limit = limit ?: when (displayMode) {
            DisplayMode.LIST -> 3
            DisplayMode.LARGE_CARD -> 20
        }
        // Either branch returns a one-element list, and showShadow is passed through unchanged.
        return when (displayMode) {
            DisplayMode.LIST -> {
                listOf(
                    EventDateListSection(limit = limit, data = data, showShadow = showShadow)
                )
            }
            DisplayMode.LARGE_CARD -> {
                listOf(
                    EventDateLargeCardSection(limit = limit, data = data, showShadow = showShadow)
                )
            }
        }
    }

    /**
     * Input for the section: the event dates plus presentation values.
     * eventDatesListEntityTypeFilter is a builder lambda that does nothing by default.
     */
    data class EventDatesData(val sectionTitle: String,
                              val eventDates: List<CachedAccount>,
                              val contextName: String? = null,
                              val sashIconResId: Int? = null,
                              val sashColor: Int? = null,
                              val textColor: Int? = null,
                              val subtitleColor: Int? = null,
                              val showDate: Boolean = false,
                              val eventDatesListEntityTypeFilter: EventListBuilder.() -> Unit = {},
                              val trackingParams: TrackingParams) : BlockData {
    }

}
