/*
 * Creates a TicketDetailPageItem through the base builder and stores the id from setTicketId as
 * its entityId; setTicketId returns this for chaining.
 */
package app.ticket

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class TicketDetailPageItemBuilder @Inject constructor(
    pageItemProvider: Provider<TicketDetailPageItem>
) : PageItemBuilder<TicketDetailPageItemBuilder, TicketDetailPageItem>(
    pageItemProvider
) {
    private var ticketId: String? = null

    override fun build(): TicketDetailPageItem {
        val item = super.build()
        // An unset ticketId throws IllegalArgumentException, but only after super.build() has
        // already run.
        val ticketId = ticketId ?: throw IllegalArgumentException("ticketId must be set")
        item.entityId = ticketId
        return item
    }

    fun setTicketId(ticketId: String): TicketDetailPageItemBuilder {
        this.ticketId = ticketId
        return this
    }
}
