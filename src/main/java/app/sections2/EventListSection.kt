/*
 * Lists a section's events in Compose, capped at a limit, with a show-all link to the full
 * timeline. The EventItemFactory from AppHolder.service.playbackQueue turns each event into a list
 * item. A tap records a select-content analytics event and then hands the event to that factory's
 * bindView. The factory is created lazily and closed in onDestroy.
 */
package app.sections2

import androidx.compose.runtime.Composable
import app.event4.CachedProfile
import app.exhibitor3.EventItemFactory
import app.pages.PageItem
import app.res.AppHolder
import badges.ListSection
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import sectionblocks.EventsBlock.EventsData

class EventListSection(
    id: String? = null,
    private val limit: Int,
    val data: EventsData,
    private val showShadow: Boolean = false
) : ComposeSection(id) {

    /**
     * Card mode follows showShadow, which defaults to false.
     */
    override fun isCardMode() = showShadow

    override fun hasContent(): Boolean = !data.events.isEmpty()

    private val eventRepository = AppHolder.service.renderer

    private val eventService by lazy { createEventService() }

    override fun onDestroy() {
        // Reading eventService here creates the factory if Content never accessed it, so close is
        // called on it either way.
        eventService.close()
    }

    @Composable
    override fun Content() {
        ListSection(
            sectionTitle = data.sectionTitle,
            items = data.events.map { eventService.createItem(it) },
            maxItems = limit,
            onShowAllClick = { openAll() },
        ) { event ->
            EventListItem(
                event = event,
                onClick = {
                    trackEvent(event.event, data)
                    eventService.bindView(event.event)
                }
            )
        }
    }

    private fun trackEvent(event: CachedProfile, data: EventsData) {

        // The key joins the section's tracking params with sectionAllEvents. The content context
        // marks an event-details page for an event, identified by the event's id and title.
        val eventKey = AnalyticsTracker.buildEventKey(
            data.trackingParams,
            "sectionAllEvents"
        )
        val contentTrackCtx = TrackingParams(
            AnalyticsTracker.PageKind.EVENT_DETAILS.toString(),
            null,
            AnalyticsTracker.ContentType.EVENT.toString(),
            null,
            event.id,
            event.title
        )

        AnalyticsTracker.getInstance().trackSelectContent(eventKey, contentTrackCtx)
    }

    private fun createEventService(): EventItemFactory {
        return AppHolder.service.playbackQueue
    }

    private fun openAll() {
        PageItem.navigate(
            eventRepository.timeline
                .setTitle(
                    data.sectionTitle,
                    data.contextName
                )
                .build()
        )
    }
}
