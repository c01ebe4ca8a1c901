/*
 * Turns one block's multimedia data into a single gallery section, handing the whole
 * MultimediaBlockData object to it.
 */
package sectionblocks

import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.gallery.MultimediaSection

data class MultimediaBlock(private val limit: Int = 1) : SectionBlock.GenericSectionBlock<MultimediaBlock.MultimediaBlockData>() {
    override suspend fun doCreateSections(data: MultimediaBlockData): List<MultimediaSection> = listOf(MultimediaSection(data = data))

    /**
     * Carries the section title, items, optional context name and tracking parameters.
     */
    data class MultimediaBlockData(
        val sectionTitle: String,
        val multimediaItems: List<MultimediaItem>,
        val contextName: String?,
        val trackingParams: TrackingParams
    ) : BlockData
}
