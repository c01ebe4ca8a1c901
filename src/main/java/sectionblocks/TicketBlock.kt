package sectionblocks

import sectionblocks.TicketBlock.TicketBlockData
import app.model3.Event

/**
 * Block for a ticket.
 * Displays a ticket card.
 */
class TicketBlock : SectionBlock.GenericSectionBlock<TicketBlockData>() {

    /**
     * Data class for ticket block content.
     */
    data class TicketBlockData(
        val ticket: Event?
    ) : BlockData

    override suspend fun doCreateSections(data: TicketBlockData): List<TicketCardBlock> {
        // There is always exactly one card, even when ticket is null, and it receives the whole
        // data object.
        return listOf(TicketCardBlock(ticketData = data))
    }
}
