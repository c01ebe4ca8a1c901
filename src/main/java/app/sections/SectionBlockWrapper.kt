/*
 * Pairs a string id with a section block, ordering wrappers ascending by the block's currentIndex.
 */
package app.sections

import sectionblocks.SectionBlock

data class SectionBlockWrapper(
    val blockId: String,
    val sectionBlock: SectionBlock
) : Comparable<SectionBlockWrapper> {

    override fun compareTo(other: SectionBlockWrapper) =
        sectionBlock.currentIndex.compareTo(other.sectionBlock.currentIndex)
}
