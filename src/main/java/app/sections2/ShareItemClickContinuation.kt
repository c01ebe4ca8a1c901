/*
 * Calling an instance reports the share action to the optional listener.
 */
package app.sections2

import sectionblocks.ButtonListBlock

internal class ShareItemClickContinuation(
    private val listener: ButtonListBlock.ButtonClickListener?,
) {
    suspend operator fun invoke() {
        // A null listener means nothing happens.
        listener?.onButtonClick(ActionVisibility.ShareAction)
    }
}
