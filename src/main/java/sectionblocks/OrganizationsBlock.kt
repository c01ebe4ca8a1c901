/*
 * Builds one organization section, either a list or a carousel, from block data. The organizations
 * come from the custom provider when one is set, and from the data otherwise. In carousel mode
 * without preserveOriginalOrder, they are reordered so that items with a list position come first.
 * The item limit falls back to a default per layout mode. The chosen section receives the ordered
 * data and the shadow flag.
 */
package sectionblocks

import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.exhibitor2.ExhibitorRealm
import app.garrorel.BaseItem
import app.organization.OrganizationListBuilder
import app.res.AppSettings

data class OrganizationsBlock(
    val sectionTitle: String? = null,
    private val customDataProvider: (() -> List<ExhibitorRealm>)? = null,
    private val displayMode: AppSettings.LayoutMode = AppSettings.LayoutMode.LIST,
    private val limit: Int? = null,
    val categoryIds: List<String>? = null,
    private val showShadow: Boolean = false,
    private val preserveOriginalOrder: Boolean = false,
) : SectionBlock.GenericSectionBlock<OrganizationsBlock.OrganizationsBlockData>() {
    override suspend fun doCreateSections(data: OrganizationsBlockData): List<BaseItem> {
        // Preserved order or list layout skips sorting, and only the source of the organizations
        // may change.
        val orderedData = if (preserveOriginalOrder || displayMode == AppSettings.LayoutMode.LIST) {
            if (customDataProvider == null ) {
                data
            } else {
                val orderedList = customDataProvider?.invoke() ?: data.organizations
                data.copy(
                    organizations = orderedList,
                )
            }
        } else {
            val organizations = customDataProvider?.invoke() ?: data.organizations
            // The items form three groups: those with a listPosition, those without one but with
            // an orderKey, and those with neither. Partition keeps each group's input order.
            val (itemsWithOrder, remaining) = organizations.partition { it.listPosition != null }
            val (itemsWithoutOrder, itemsWithNullOrder) = remaining.partition { it.orderKey != null }

            // sortedWith is stable, so items with equal positions keep their relative order.
            val sortedWithOrder = if (itemsWithOrder.size > 1) {
                itemsWithOrder.sortedWith { item1, item2 ->
                    compareValues(item1.listPosition, item2.listPosition)
                }
            } else {
                itemsWithOrder
            }

            // Ordered items first, then the two remaining groups
            val orderedList = sortedWithOrder + itemsWithoutOrder.toMutableList() + itemsWithNullOrder.toMutableList()

            data.copy(organizations = orderedList)
        }

        // An explicit limit wins. Otherwise a list shows 3 and a carousel 20, so limit = null with
        // CAROUSEL gives 20.
        val computedLimit = limit ?: when (displayMode) {
            AppSettings.LayoutMode.LIST -> 3
            else -> 20
        }

        return listOf(
            when (displayMode) {
                AppSettings.LayoutMode.LIST -> OrganizationListSection(limit = computedLimit, data = orderedData, showShadow = showShadow)
                AppSettings.LayoutMode.CAROUSEL -> OrganizationCarouselSection(limit = computedLimit, data = orderedData, showShadow = showShadow)
            }
        )
    }

    data class OrganizationsBlockData(
        val sectionTitle: String,
        val organizations: List<ExhibitorRealm>,
        val contextName: String? = null,
        val organizationsListEntityTypeFilter: ((OrganizationListBuilder) -> Unit) = {},
        val categoryIds: List<String>? = null,
        val trackingParams: TrackingParams
    ) : BlockData
}
