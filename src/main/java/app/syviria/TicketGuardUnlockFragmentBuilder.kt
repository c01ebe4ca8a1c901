/*
 * Builds a TicketGuardUnlockFragment through the PageItemBuilder base, then passes it the id
 * stored by withTicketGuardId; if withTicketGuardId was never called, build passes null, and if it
 * was called more than once, the last id is used.
 */
package app.syviria

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class TicketGuardUnlockFragmentBuilder @Inject constructor(
	pageItemProvider: Provider<TicketGuardUnlockFragment>
) : PageItemBuilder<TicketGuardUnlockFragmentBuilder, TicketGuardUnlockFragment>(pageItemProvider) {
	private var ticketGuardId: String? = null

	override fun build(): TicketGuardUnlockFragment = super.build().apply {
		setTicketGuardId(ticketGuardId)
	}

	fun withTicketGuardId(ticketGuardId: String): TicketGuardUnlockFragmentBuilder = apply {
		this.ticketGuardId = ticketGuardId
	}
}
