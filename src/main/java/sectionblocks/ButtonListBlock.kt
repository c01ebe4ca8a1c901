/*
 * Packs a list of action buttons, an optional request message, an optional click listener and
 * tracking parameters into one block.
 */
package sectionblocks

import app.sections2.ActionVisibility
import app.sections2.DetailPageActionButtonsSection
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

class ButtonListBlock : SectionBlock.GenericSectionBlock<ButtonListBlock.Data>() {

    data class Data(
        val buttons: List<ActionVisibility>,
        val requestMessage: String?,
        val onClickListener: ButtonClickListener?,
        val trackingParams: TrackingParams,
    ) : BlockData

    interface ButtonClickListener {
        suspend fun onButtonClick(button: ActionVisibility)
    }

    /**
     * Always yields exactly one action-buttons section, which receives the whole Data object.
     */
    override suspend fun doCreateSections(data: Data) =
        listOf(DetailPageActionButtonsSection(data = data))
}
