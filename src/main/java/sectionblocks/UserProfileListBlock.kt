/*
 * Turns a titled list of match records into one UserProfileListSection that carries the block's
 * limit, which defaults to 3.
 */
package sectionblocks

import app.content3.MatchRecord
import app.sections2.UserProfileListSection

data class UserProfileListBlock(
	private val limit: Int = 3,
) : SectionBlock.GenericSectionBlock<UserProfileListBlock.Data>() {

	override
	suspend fun doCreateSections(data: Data): List<UserProfileListSection> = listOf(
		UserProfileListSection(
			limit = limit,
			data = data,
		)
	)

	data class Data(
		val sectionTitle: String,
		val items: List<MatchRecord>,
	) : BlockData

}
