/*
 * Calling an instance passes the plan action to the listener.
 */
package app.sections2

import sectionblocks.ButtonListBlock

internal class PlanItemClickContinuation(
    private val listener: ButtonListBlock.ButtonClickListener?,
) {
    suspend operator fun invoke() {
        // Skipped when no listener is present.
        listener?.onButtonClick(ActionVisibility.PlanAction)
    }
}
