/*
 * Builds an EventDetailItem through the shared page-item builder and then sets its entityId to the
 * event id. That id must be given first with withEventId or withId.
 */
package app.event

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class EventTrackingBuilder @Inject constructor(
    pageItemProvider: Provider<EventDetailItem>,
) : PageItemBuilder<EventTrackingBuilder, EventDetailItem>(pageItemProvider) {

    private var eventId: String? = null

    fun withEventId(eventId: String): EventTrackingBuilder = this.apply {
        this.eventId = eventId
    }

    override fun build(): EventDetailItem {
        // The id is checked before the base build runs, so a missing id fails with
        // IllegalArgumentException and no item is built.
        val id = eventId ?: throw IllegalArgumentException("eventId must be set")
        val item = super.build()
        item.entityId = id
        return item
    }

    /** The event to show: the same as withEventId. */
    fun withId(eventId: String): EventTrackingBuilder = withEventId(eventId)
}
