/*
 * A block whose data may be null and which throws AbstractMethodError when asked to create
 * sections.
 */
package sectionblocks

import app.garrorel.BaseItem

class PlaceholderBlock() : SectionBlock.GenericSectionBlock<BlockData?>() {
    override suspend fun doCreateSections(data: BlockData?): List<BaseItem> {
        throw AbstractMethodError()
    }
}
