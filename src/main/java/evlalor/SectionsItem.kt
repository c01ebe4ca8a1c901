/*
 * Page item holding section blocks from a mutable source; sectionBlocks reads that source once, on
 * first access, so later assignments are not seen.
 */
package evlalor

import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import sectionblocks.SectionBlock

abstract class SectionsItem : PageItem() {

    override fun getTracking(): TrackingParams = tracking


    private val tracking: TrackingParams = TrackingParams()

    var sectionBlocksSource: List<SectionBlock> = emptyList()

    open val sectionBlocks by lazy {
        readSectionBlocks()
    }

    private fun readSectionBlocks() = sectionBlocksSource
}
