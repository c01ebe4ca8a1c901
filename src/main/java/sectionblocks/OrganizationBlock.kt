package sectionblocks

import sectionblocks.OrganizationBlock.OrganizationBlockData
import app.catalog.Category
import app.exhibitor2.ExhibitorRealm
import app.garrorel.BaseItem

/**
 * Block for organizations, grouped by category; organizations are the category ids to group by
 * (null or empty: every category).
 */
class OrganizationBlock(
    @get:JvmName("organizationIds") val organizations: List<String>? = null,
) : SectionBlock.GenericSectionBlock<OrganizationBlockData>() {

    /**
     * Data class for organization content.
     */
    data class OrganizationBlockData(
        val sectionTitle: String,
        val organizations: List<Pair<Category, List<ExhibitorRealm>>>,
    ) : BlockData

    override suspend fun doCreateSections(data: OrganizationBlockData): List<BaseItem> {
        throw AbstractMethodError()
    }

    fun getOrganizations(): List<String>? {
        return null!!
    }
}
