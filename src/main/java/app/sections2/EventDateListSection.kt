/*
 * Renders a titled, capped list of event dates as a compose section, and sends taps either to a
 * full list page or to a detail binding. One EventDateItemFactory, created lazily with the data's
 * showDate flag, builds each item and later binds the tapped one, and onDestroy closes it. A tap
 * is recorded for analytics before it is bound. The section reports no content when the event date
 * list is empty.
 */
package app.sections2

import androidx.compose.runtime.Composable
import app.exhibitor3.EventDateItemFactory
import app.res.AppHolder
import app.event4.CachedAccount
import app.pages.PageItem
import sectionblocks.EventDatesBlock.EventDatesData
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import badges.ListSection

class EventDateListSection(
    id: String? = null,
    private val limit: Int,
    val data: EventDatesData,
    private val showShadow: Boolean,
) : ComposeSection(id) {
    private val repository = AppHolder.service.pageManager

    /**
     * The factory is created on first use. Because onDestroy also reads it, a section whose
     * Content never ran still creates a factory there, only to close it.
     */
    private val controller: EventDateItemFactory by lazy {
        AppHolder.service.eventDateItemFactoryProvider().create(showDate = data.showDate)
    }

    override fun onDestroy() {
        controller.close()
    }

    override fun isCardMode(): Boolean = showShadow

    override fun hasContent(): Boolean = data.eventDates.isNotEmpty()

    @Composable
    override fun Content() {
        // Every event date is mapped to an item, and maxItems limits how many ListSection shows.
        // The show-all callback applies the data's entity filter to the page manager's input
        // handler, sets the title and context name, and navigates to the page that build returns.
        ListSection(
            sectionTitle = data.sectionTitle,
            items = data.eventDates.map { controller.createItem(it) },
            maxItems = limit,
            onShowAllClick = {
                val inputHandler = repository.inputHandler
                data.eventDatesListEntityTypeFilter(inputHandler)
                inputHandler.setTitle(data.sectionTitle, data.contextName).build().let {
                    PageItem.navigate(it)
                }
            }
        ) { eventDate ->
            EventDateListItem(
                eventDate = eventDate,
                onClick = {
                    trackEventDate(data, eventDate.eventDate)
                    controller.bindView(eventDate.eventDate)
                },
                iconMode = AppHolder.service.settings.timerStyle,
            )
        }
    }

    private fun trackEventDate(data: EventDatesData, eventDate: CachedAccount) {
        // The key combines the section's tracking params with a fixed section label. The payload
        // carries the detail page kind, the event-date content type, the exhibitor wrapped in a
        // one-element list, and the event date's id and name.
        val contentKey = AnalyticsTracker.buildEventKey(data.trackingParams, "sectionAllEventDates")

        val type = AnalyticsTracker.PageKind.EVENT_DATE_DETAILS

        val content = TrackingParams(
            type.toString(),
            null,
            AnalyticsTracker.ContentType.EVENT_DATE.toString(),
            listOf(eventDate.exhibitor),
            eventDate.id,
            eventDate.name,
        )

        AnalyticsTracker.getInstance().trackSelectContent(contentKey, content)
    }

}
