package ui.sections

import androidx.lifecycle.Lifecycle
import sectionblocks.SectionBlock
import kotlin.reflect.KClass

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
     * Requests that the sections of the given block classes be recreated.
     */
    data class RecreateBlockSections(val sectionBlocks: List<KClass<out SectionBlock>>) : SectionsEvent()

}
