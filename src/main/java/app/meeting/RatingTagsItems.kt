/*
 * Builds a two-section block, a rating section followed by a tag section, from one Data value.
 * Both section callbacks write into local state shared inside doCreateSections, and every change
 * reports the latest rating together with the latest selected tag ids through
 * Data.onLeadRatingChanged.
 */
package app.meeting

import app.contacts.LeadTag
import app.garrorel.BaseItem
import app.dravirio.LeadRatingSection
import app.dravirio.LeadTagsSection
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import sectionblocks.BlockData
import sectionblocks.SectionBlock

class RatingTagsItems(
    val ratingSectionTitle: String = AppUtils.resString2(StringIds.rating_section_title),
    val tagsSectionTitle: String = AppUtils.resString2(StringIds.tags_section_title),
    private val showShadow: Boolean = false
) : SectionBlock.GenericSectionBlock<RatingTagsItems.Data>() {

    override suspend fun doCreateSections(data: Data): List<BaseItem> {
        // Seeded from data.rating and replaced by each rating callback.
        var currentRating: Int = data.rating
        // Starts from the tags already selected, so a rating change made before any tag edit still
        // reports the existing selection.
        var tagIds: Set<String> = data.tags.filter { it.isSelected }.map { it.id }.toSet()

        // Always passes both current values, so the callback never receives only half of an
        // update.
        fun onChanged() {
            data.onLeadRatingChanged(currentRating, tagIds)

        }

        return listOf(
            LeadRatingSection(
                id = getSectionTitle(0),
                sectionTitle = data.ratingSectionTitle,
                rating = data.rating,
                showShadow = showShadow,
                onRatingChanged = { rating ->
                    currentRating = rating
                    onChanged()
                }
            ),
            LeadTagsSection(
                id = getSectionTitle(1),
                sectionTitle = data.tagsSectionTitle,
                tags = data.tags,
                showShadow = showShadow,
                onTagsChanged = { tagIdSet ->
                    tagIds = tagIdSet
                    onChanged()
                }
            )
        )
    }

    data class Data(
        val ratingSectionTitle: String,
        val tagsSectionTitle: String,
        val rating: Int,
        val tags: List<LeadTag>,
        val onLeadRatingChanged: (rating: Int, tagIds: Set<String>) -> Unit
    ) : BlockData
}
