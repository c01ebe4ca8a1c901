/*
 * Wraps an event-date account, a registration flag and two callbacks as block data for a single
 * register-interest item.
 */
package sectionblocks

import app.garrorel.BaseItem
import app.event4.CachedAccount
import app.sections2.RegisterInterestSection

class EventDateSection : SectionBlock.GenericSectionBlock<EventDateSection.Data>() {

    data class Data(
        val eventDate: CachedAccount,
        val enableRegisteringForEventDates: Boolean,
        val displayAccountActivationPage: () -> Unit,
        val setFavorite: () -> Unit
    ) : BlockData

    /**
     * Always yields exactly one item, passing the whole Data through unchanged.
     */
    override suspend fun doCreateSections(data: Data): List<BaseItem> {
        return listOf(
            RegisterInterestSection(
                data = data
            )
        )
    }
}
