/*
 * Calling an instance sends the address-book action to the listener.
 */
package app.sections2

import sectionblocks.ButtonListBlock

internal class AddressBookItemClickContinuation(
    private val listener: ButtonListBlock.ButtonClickListener?,
) {
    suspend operator fun invoke() {
        // Does nothing when no listener was given.
        listener?.onButtonClick(ActionVisibility.AddressBookAction)
    }
}
