/*
 * Turns event data into a single EventListSection with limit defaulting to three; EventsData holds
 * the title, cached event profiles, an optional context name and tracking parameters.
 */
package sectionblocks

import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.event4.CachedProfile
import app.sections2.EventListSection
import app.garrorel.BaseItem

data class EventsBlock(private val limit: Int = 3) : SectionBlock.GenericSectionBlock<EventsBlock.EventsData>() {
    override suspend fun doCreateSections(data: EventsData): List<BaseItem> {
        return listOf(EventListSection(limit = limit, data = data))
    }

    data class EventsData(val sectionTitle: String, val events: List<CachedProfile>, val contextName: String? = null, val trackingParams: TrackingParams) : BlockData
}
