/*
 * Wraps organization block data in a single OrganizationListSection, passing on the item limit,
 * which defaults to three, and the shadow flag.
 */
package sectionblocks

import app.garrorel.BaseItem

data class AdditionalOrganizationsBlock(private val sectionTitle: String? = null, private val limit: Int = 3, private val showShadow: Boolean = false) : SectionBlock.GenericSectionBlock<OrganizationsBlock.OrganizationsBlockData>() {
    override suspend fun doCreateSections(data: OrganizationsBlock.OrganizationsBlockData): List<BaseItem> {
        return listOf(
            OrganizationListSection(
                limit = limit,
                data = data,
                showShadow = showShadow
            )
        )
    }
}
