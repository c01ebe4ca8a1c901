/*
 * Calling an instance sends the note action to the optional listener.
 */
package app.sections2

import sectionblocks.ButtonListBlock

internal class NotesItemClickContinuation(
    private val listener: ButtonListBlock.ButtonClickListener?,
) {
    suspend operator fun invoke() {
        // Does nothing if the listener is null.
        listener?.onButtonClick(ActionVisibility.NoteAction)
    }
}
