/*
 * Produces one ActionSection from no input data and applies the block's margins to it; these
 * default to a top margin of 64 and may be null.
 */
package sectionblocks

import app.garrorel.Margins
import app.sections2.ActionSection

data class VersionNumberBlock(
private val margins: Margins? = Margins(top = 64f),
) : SectionBlock.GenericSectionBlock<Nothing?>() {

	override suspend fun doCreateSections(data: Nothing?): List<ActionSection> {

		val versionNumberSection = ActionSection()
		versionNumberSection.setMargins(margins)

		return listOf(
			versionNumberSection
		)
	}

}
