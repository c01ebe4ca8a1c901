/*
 * Packs event dates and exhibitors, each grouped under an optional category, into one
 * InterestsSection with a title.
 */
package sectionblocks

import app.catalog.Category
import app.event4.CachedAccount
import app.exhibitor2.ExhibitorRealm
import app.interests.InterestsSection

class EventExhibitorSection : SectionBlock.GenericSectionBlock<EventExhibitorSection.EventExhibitorData>() {

    /**
     * A null Category in a pair stands for a group of entries with no category.
     */
    data class EventExhibitorData(
        val sectionTitle: String,
        val eventDateData: List<Pair<Category?, List<CachedAccount>>>,
        val exhibitorData: List<Pair<Category?, List<ExhibitorRealm>>>
    ) : BlockData

    override suspend fun doCreateSections(data: EventExhibitorData): List<InterestsSection> {
        return listOf(InterestsSection(data = data))
    }
}
