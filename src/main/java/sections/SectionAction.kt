package sections

import kotlin.reflect.KClass
import sectionblocks.SectionBlock

sealed interface SectionAction {
    /**
     * Carries the class of the block whose sections are rebuilt; block type B stays generic.
     */
    data class RecreateBlockSection<B : SectionBlock>(val sectionBlock: KClass<B>) : SectionAction
}
