package eventdate

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

/** Builds the detail page of the event date whose id itemId takes; build fails without it. */
class EventDatePageItemBuilder @Inject constructor(pageItemProvider: Provider<EventDateDetailPageItem>) :
    PageItemBuilder<EventDatePageItemBuilder, EventDateDetailPageItem>(pageItemProvider) {

    private var eventDateId: String? = null

    fun itemId(eventDateId: String) = apply { this.eventDateId = eventDateId }

    fun withId(eventDateId: String) = itemId(eventDateId)

    override fun build(): EventDateDetailPageItem {
        val id = requireNotNull(eventDateId) { "eventDateId must be set" }
        return super.build().apply { entityId = id }
    }
}
