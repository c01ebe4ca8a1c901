/*
 * Calling an instance reports the calendar action to the optional listener.
 */
package app.sections2

import sectionblocks.ButtonListBlock

internal class CalendarItemClickContinuation(
    private val listener: ButtonListBlock.ButtonClickListener?,
) {
    suspend operator fun invoke() {
        // A null listener turns the call into a no-op.
        listener?.onButtonClick(ActionVisibility.CalendarAction)
    }
}
