package sections

import blocksection.BlockSection
import sectionblocks.SectionBlock

interface SectionAction {
    /**
     * Carries the section to rebuild; block type B stays generic.
     */
    data class RecreateBlockSection<B : SectionBlock>(val sectionBlock: BlockSection<B>) : SectionAction
}
