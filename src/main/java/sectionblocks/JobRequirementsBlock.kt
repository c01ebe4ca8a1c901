/*
 * Wraps job requirements data in a single description section, copying each field into
 * DescriptionBlock.DescriptionData and passing the block's limit, which defaults to 20.
 */
package sectionblocks

import app.sections2.DescriptionSection

data class JobRequirementsBlock(val limit: Int = 20) : SectionBlock.GenericSectionBlock<JobRequirementsBlock.JobRequirementsData>() {

    override suspend fun doCreateSections(data: JobRequirementsData): List<DescriptionSection> {
        val section = DescriptionSection(limit = limit, data = DescriptionBlock.DescriptionData(data.descriptionText, data.descriptionTitle, data.sectionTitle, data.contextName, data.webRepresentationUrl))
        return listOf(section)
    }


    /**
     * Only sectionTitle and contextName have no defaults, so callers must pass them, though null
     * is accepted.
     */
    data class JobRequirementsData(val descriptionText: String? = null, val descriptionTitle: String? = null, val sectionTitle: String?, val contextName: String?, val webRepresentationUrl: String? = null) : BlockData
}
