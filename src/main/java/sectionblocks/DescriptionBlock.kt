/*
 * Wraps description data into one DescriptionSection that carries the block's limit, 20 by
 * default; the block always returns a single-element section list.
 */
package sectionblocks

import app.sections2.DescriptionSection

data class DescriptionBlock(
	private val limit: Int = 20,
) : SectionBlock.GenericSectionBlock<DescriptionBlock.DescriptionData>() {

	override suspend fun doCreateSections(data: DescriptionData): List<DescriptionSection> = listOf(
		DescriptionSection(
			limit = limit,
			data = data,
		)
	)

	data class DescriptionData(
		val descriptionText: String? = null,
		val descriptionTitle: String? = null,
		val sectionTitle: String?,
		val contextName: String?,
		val webRepresentationUrl: String? = null,
	) : BlockData

}
