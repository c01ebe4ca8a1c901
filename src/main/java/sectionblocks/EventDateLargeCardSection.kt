package sectionblocks

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.carousel.CarouselSection
import app.catalog.CategoryType
import app.event4.CachedAccount
import app.exhibitor3.EventDateItemFactory
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.res.ResourceIds
import app.res.StringIds
import app.sections2.ComposeSection
import badges.UiBadge
import badges.toPlaceholderBadge
import cards.CarouselLargeCard
import cards.ShowMoreItem
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

/**
 * A section displaying event dates as large cards in a carousel layout.
 *
 * Each card shows the event date's name, formatted date/time, subtitle and category badges.
 * Clicking a card is tracked and opens the event date; the show-all item opens the full list.
 *
 * @param limit Maximum number of event dates to display
 * @param data The event date section data
 * @param showShadow Whether to display section with card elevation/shadow
 */
class EventDateLargeCardSection(
    id: String? = null,
    private val limit: Int,
    private val data: EventDatesBlock.EventDatesData,
    private val showShadow: Boolean
) : ComposeSection(id) {

    /** Page manager providing the builder for the show-all page. */
    private val pageManager: PageManager2 = AppHolder.service.renderer

    /** Cell layout with sash styling used by the show-all page. */
    private val sashLayout = EventDateCellManager.CellLayout.SashLayout(
        data.sashIconResId,
        data.sashColor,
        data.textColor,
        data.subtitleColor
    )

    /** Lazily created factory that handles clicks on event dates. */
    private val viewModel2 by lazy {
        // Created on the first card click, so a section that is only displayed never builds the
        // factory. It reads data.showDate once, at that first click.
        createViewModel()
    }

    /**
     * Carousel card section host.
     */
    @Composable
    override fun Content() {
        EventDateLargeCardSectionContent(
            limit = limit,
            data = data,
            onItemClick = { eventDate -> handleItemClick(eventDate) },
            onShowAllClick = { handleShowAll() },
            badgesFunction = { eventDate -> buildBadges(eventDate) }
        )
    }

    /**
     * Indicates whether this section should wrap its content in a card-like background for elevation effect.
     *
     * @return the showShadow flag
     */
    override fun isCardMode(): Boolean {
        return showShadow
    }

    @Composable
    fun EventDateLargeCardSectionContent(
        limit: Int,
        data: EventDatesBlock.EventDatesData,
        onItemClick: (CachedAccount) -> Unit,
        onShowAllClick: () -> Unit,
        badgesFunction: (CachedAccount) -> List<UiBadge>
    ) {
        // Cards are 280dp wide with 8dp between them. At most limit event dates become cards.
        // onShowAllClick is passed both to the carousel and, through createShowAllContent, to the
        // show-more item.
        CarouselSection(
            sectionTitle = data.sectionTitle,
            onShowAllClick = onShowAllClick,
            allItems = data.eventDates,
            maxVisibleItems = limit,
            itemContentFunction = { eventDate -> createCardContent(onItemClick, data, badgesFunction, eventDate) },
            headerAction = { createShowAllContent(data, onShowAllClick) },
            itemWidth = 280.dp,
            itemSpacing = 8.dp
        )
    }

    /**
     *  helper functions for EventDateLargeCardSectionContent
     */

    private fun createCardContent(
        onItemClick: (CachedAccount) -> Unit,
        data: EventDatesBlock.EventDatesData,
        badgesFunction: (CachedAccount) -> List<UiBadge>,
        eventDate: CachedAccount
    ): @Composable () -> Unit {
        // The returned lambda runs on every composition of the card, so badgesFunction, and with
        // it the category lookup, runs again on each recomposition.
        return {
            CarouselLargeCard(
                title = eventDate.name,
                subtitle = DateUtils2.formatEventInfo(
                    eventDate.date,
                    eventDate.startTime,
                    eventDate.endTime,
                    eventDate.isAllDay
                ),
                imageUrl = eventDate.imageUrl,
                fallbackRes = ResourceIds.CALENDAR_CLOCK,
                placeholderRes = ResourceIds.CALENDAR_CLOCK,
                onClick = { onItemClick(eventDate) },
                iconRes = data.sashIconResId,
                backgroundColor = data.sashColor,
                titleColor = data.textColor,
                subtitleColor = data.subtitleColor,
                badges = badgesFunction(eventDate)
            )
        }
    }

    private fun createShowAllContent(
        data: EventDatesBlock.EventDatesData,
        onShowAllClick: () -> Unit
    ): @Composable () -> Unit {
        return {
            // The count shown is the total number of event dates, not the number limited by limit.
            ShowMoreItem(
                data.eventDates.size,
                { onShowAllClick() },
                StringIds.BUTTON_WIDTH_FULL,
                ResourceIds.TEXT_SIZE_TERTIARY
            )
        }
    }


    /**
     * Handle item click with analytics tracking
     */
    private fun handleItemClick(eventDate: CachedAccount) {
        // Tracking runs before bindView, so the click is recorded before the factory handles the
        // event date.
        trackItemClick(data, eventDate)
        viewModel2.bindView(eventDate)
    }

    /**
     * Handle show all click by opening the full event date list page
     */
    private fun handleShowAll() {
        // The entity-type filter is applied to the builder before the cell layout and titles are
        // set and the page is built.
        val builder = pageManager.inputHandler
        data.eventDatesListEntityTypeFilter(builder)
        PageItem.navigate(
            builder.withCellManager(sashLayout)
                .setTitle(data.sectionTitle, data.contextName)
                .build()
        )
    }

    // Maps the event date's categories to badges.
    private fun buildBadges(eventDate: CachedAccount): List<UiBadge> {
        // Badges keep the order in which loadCategories returns the categories. No categories
        // gives an empty list.
        return AppHolder.service.secrets.loadCategories(
            eventDate.categoryBindings,
            CategoryType.EVENTDATE
        ).map { it.toPlaceholderBadge() }
    }

    
    /**
     * True if the section contains any event dates to render.
     */
    override fun hasContent(): Boolean {
        // An empty eventDates list means the section has nothing to render.
        return data.eventDates.isNotEmpty()
    }

    /**
     * Create the EventDateItemFactory for the section data.
     * 
     * @return EventDateItemFactory instance
     */
    private fun createViewModel(): EventDateItemFactory {
        return AppHolder.service.trackingManager.create(data.showDate)
    }
    
    /**
     * Track analytics when an individual event date item is clicked.
     */
    private fun trackItemClick(
        data: EventDatesBlock.EventDatesData,
        eventDate: CachedAccount
    ) {
        // Every card in this section shares one event key, built from the section's tracking
        // params and the fixed suffix "sectionAllEventDates". Only itemParams tells the items
        // apart.
        val clickEventKey = AnalyticsTracker.buildEventKey(
            data.trackingParams,
            "sectionAllEventDates"
        )
        // The second argument is null. The exhibitor list always holds exactly one entry, the event
        // date's exhibitor.
        val itemParams = TrackingParams(
            AnalyticsTracker.PageKind.EVENT_DATE_DETAILS.toString(),
            null,
            AnalyticsTracker.ContentType.EVENT_DATE.toString(),
            listOf(eventDate.exhibitor),
            eventDate.id,
            eventDate.name
        )
        AnalyticsTracker.getInstance().trackSelectContent(clickEventKey, itemParams)
    }
}
