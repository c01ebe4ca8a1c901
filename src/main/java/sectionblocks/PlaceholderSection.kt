package sectionblocks

import app.garrorel.BaseItem

/**
 * Block without content; creating its sections always fails.
 */
class PlaceholderSection : SectionBlock.GenericSectionBlock<BlockData?>() {
    /**
     * Always throws AbstractMethodError, so callers get no sections from this block.
     */
    override suspend fun doCreateSections(data: BlockData?): List<BaseItem> {
        throw AbstractMethodError()
    }
}
