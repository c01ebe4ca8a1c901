/*
 * Turns interest data into exactly one PersonInterestsSection. The data holds a title, categories
 * and a filter function for the full list. The block's limit, which defaults to 3, is passed on to
 * that section.
 */
package sectionblocks

import app.catalog.Category
import app.category.InterestSelectionListBuilder
import app.sections2.PersonInterestsSection

data class PersonInterestsBlock(
    private val limit: Int = 3
) : SectionBlock.GenericSectionBlock<PersonInterestsBlock.InterestsSectionData>() {
    data class InterestsSectionData(
        val sectionTitle: String,
        val items: List<Category>,
        val interestsListEntityTypeFilter: (InterestSelectionListBuilder) -> Unit
    ) : BlockData

    override suspend fun doCreateSections(data: InterestsSectionData): List<PersonInterestsSection> =
        listOf(PersonInterestsSection(limit = limit, data = data))
}
