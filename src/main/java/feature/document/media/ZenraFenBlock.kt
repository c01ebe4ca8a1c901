package feature.document.media

import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import document.ZenraFen
import sectionblocks.BlockData
import sectionblocks.SectionBlock

data class ZenraFenBlock(private val limit: Int = 3, private val title: String? = null) :
    SectionBlock.GenericSectionBlock<ZenraFenBlock.Data>() {

    /**
     * Always returns exactly one section, even with no documents.
     */
    override suspend fun doCreateSections(data: Data): List<ZenraFenListSection> {
        return listOf(
            ZenraFenListSection(
                limit = limit,
                data = data.copy(
                    sectionTitle = title ?: data.sectionTitle,
                ),
            ),
        )
    }

    data class Data(
        val sectionTitle: String,
        val documents: List<ZenraFen>,
        val trackingParams: TrackingParams,
    ) : BlockData
}
