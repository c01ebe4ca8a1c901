/*
 * Keeps id-tagged section blocks in constructor order plus a mutable set of excluded ids;
 * configure lets a builder add ids, and getBlockContents returns the blocks whose ids were not
 * excluded.
 */
package app.sections

import sectionblocks.SectionBlock

/**
 * Block configuration class
 */
class BlockConfig(
    vararg sectionBlocks: Pair<String, SectionBlock>,
) {
    companion object {
        val defaultInstance: SectionLayouts = SectionLayouts()
    }

    val blocks: List<SectionBlockWrapper> =
        sectionBlocks.map { (id, block) -> SectionBlockWrapper(id, block) }.toList()

    val blockIds: MutableSet<String> = mutableSetOf()

    fun configure(configFunction: BlockConfigBuilder.() -> Unit) {
        configFunction(BlockConfigBuilder(this))
    }

    /**
     * Each call filters again, so ids removed after an earlier call also drop out of later
     * results.
     */
    fun getBlockContents(): List<SectionBlock> = blocks.filterNot { it.blockId in blockIds }.map { wrapper -> wrapper.sectionBlock }
}
