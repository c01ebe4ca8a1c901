/*
 * Builds stand list sections from stand items, either one section holding every stand or one
 * section per category. In segmented mode each stand is fanned out into category-to-stand entries,
 * which are sorted by category label, regrouped by category, and turned into sections holding
 * copies of the data narrowed to that category's stands. The same limit is passed to every
 * section.
 */
package sectionblocks

import app.catalog.SubCategory
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import stand.list.StandListFragmentBuilder
import venue.Stand
import venue.StandBindingType

data class StandsBlock(
    val segmentByCategory: Boolean = false,
    val limit: Int = 3,
) : SectionBlock.GenericSectionBlock<StandsBlock.StandsData>() {

    override suspend fun doCreateSections(data: StandsData): List<StandListSection> {
        val sectionList = if (segmentByCategory) {
            // One section per category, holding every stand bound to that category
            data.standItems.map { standItem ->
                standItem.categoryBindings.groupBy({ it.category }, { standItem })
            }.flatMap { it.entries }.sortedBy { it.key.label }.groupBy { it.key }.map { entry ->
                val stands = entry.value.flatMap { it.value }
                // Because groupBy keeps first-seen order, sections follow label order. For
                // example, stand A bound to X and Y plus stand B bound to Y gives X:[A] and Y:[A,
                // B]. A stand with no bindings appears in no section, and a stand bound twice to
                // one category appears twice.
                StandListSection(
                    category = entry.key,
                    data = data.copy(standItems = stands),
                    limit = limit,
                )
            }
        } else {
            listOf(StandListSection(data = data, limit = limit))
        }
        return sectionList
    }

    /**
     * Only categoryBindings is read by the segmenting path above.
     */
    data class StandItem(
        val stand: Stand,
        val standBindingType: StandBindingType? = null,
        val categoryBindings: List<SubCategory> = emptyList(),
    )

    data class StandsData(
        val sectionTitle: String,
        val standItems: List<StandItem>,
        val exhibitorId: String? = null,
        val contextName: String?,
        val standListEntityTypeFilter: StandListFragmentBuilder.() -> Unit = {},
        val trackingParams: TrackingParams,
    ) : BlockData
}
