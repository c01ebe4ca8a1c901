package ui.sections

import androidx.lifecycle.Lifecycle
import sectionblocks.SectionBlock
import sectionblocks.BlockContent

/**
 * Sealed, so a when over these events must handle all three cases.
 */
sealed class SectionsEvent {

    /**
     * Carries no data; one shared instance.
     */
    data object Init : SectionsEvent()

    /**
     * Forwards a lifecycle event from the UI.
     */
    data class OnLifecycleEvent(val lifecycleEvent: Lifecycle.Event) : SectionsEvent()

    /**
     * Requests that the section blocks be recreated from the given list.
     */
    data class RecreateBlockSections<B : BlockContent>(val sectionBlocks: List<SectionBlock<B>>) : SectionsEvent()

}
