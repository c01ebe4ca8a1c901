/*
 * Produces one LinkListSection for a set of job-offer links. The display limit comes from the
 * block's constructor, defaulting to 3, not from the data.
 */
package sectionblocks

import app.injection.EntityListFragment
import links.JobOfferLink
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

data class LinksBlock(
    private val limit: Int = 3,
    val sectionTitle: String? = null,
): SectionBlock.GenericSectionBlock<LinksBlock.LinksData>() {

    data class LinksData(
        val sectionTitle: String,
        val links: List<JobOfferLink>,
        val contextName: String?,
        val entityType: EntityListFragment.EntityType,
        val relatedEntityId: String,
        val trackingParams: TrackingParams,
    ): BlockData

    override suspend fun doCreateSections(data: LinksData): List<LinkListSection> {
        return listOf(
            LinkListSection(limit = limit, data = data)
        )
    }
}
