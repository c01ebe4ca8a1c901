/*
 * Wraps block data in a single document list section, passing limit on. A title set on the block
 * replaces the data's section title.
 */
package feature.document.media

import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import document.DocumentMedia
import sectionblocks.BlockData
import sectionblocks.SectionBlock

data class DocumentMediaBlock(private val limit: Int = 3, private val title: String? = null) :
    SectionBlock.GenericSectionBlock<DocumentMediaBlock.Data>() {

    /**
     * Always returns exactly one section, even with no documents.
     */
    override suspend fun doCreateSections(data: Data): List<DocumentMediaListSection> {
        // Only the title changes in the copy; documents and tracking parameters pass through. For
        // example, title "Files" replaces "Brochures", while a null title keeps "Brochures".
        return listOf(
            DocumentMediaListSection(
                limit = limit,
                data = data.copy(
                    sectionTitle = title ?: data.sectionTitle,
                ),
            ),
        )
    }

    data class Data(
        val sectionTitle: String,
        val documents: List<DocumentMedia>,
        val trackingParams: TrackingParams,
    ) : BlockData
}
