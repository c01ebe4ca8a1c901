/*
 * Calling an instance forwards the meeting-request action to the listener.
 */
package app.sections2

import sectionblocks.ButtonListBlock

internal class MeetingRequestItemClickContinuation(
    private val listener: ButtonListBlock.ButtonClickListener?,
) {
    suspend operator fun invoke() {
        // With a null listener the call has no effect.
        listener?.onButtonClick(ActionVisibility.MeetingRequestAction)
    }
}
