/*
 * Calling an instance hands the visited action to the optional listener.
 */
package app.sections2

import sectionblocks.ButtonListBlock

internal class VisitedItemClickContinuation(
    private val listener: ButtonListBlock.ButtonClickListener?,
) {
    suspend operator fun invoke() {
        // Nothing is sent when the listener is null.
        listener?.onButtonClick(ActionVisibility.VisitedAction)
    }
}
