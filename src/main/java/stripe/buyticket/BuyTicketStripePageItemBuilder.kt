/*
 * Holds the ticket id, event code and token given through chained setters and copies them onto the
 * item from super.build(). Any value left unset leaves that item field as it was.
 */
package stripe.buyticket

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class BuyTicketStripePageItemBuilder @Inject constructor(
    pageItemProvider: Provider<BuyTicketStripePageItem>
) : PageItemBuilder<BuyTicketStripePageItemBuilder, BuyTicketStripePageItem>(pageItemProvider) {

    private var ticketId: String? = null
    private var eventCode: String? = null
    private var ticketToken: String? = null

    override fun build(): BuyTicketStripePageItem {
        val item = super.build()
        ticketId?.let { item.ticketId = it }
        eventCode?.let { item.eventCode = it }
        ticketToken?.let { item.ticketToken = it }
        return item
    }

    fun withTicketId(ticketId: String) = apply { this.ticketId = ticketId }

    fun withEventCode(eventCode: String) = apply { this.eventCode = eventCode }

    fun withTicketToken(ticketToken: String) = apply { this.ticketToken = ticketToken }
}
