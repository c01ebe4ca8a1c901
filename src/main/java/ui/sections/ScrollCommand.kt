/*
 * Carries a request to scroll to a block index, with an optional callback.
 */
package ui.sections

sealed interface ScrollCommand {
    data class ScrollTo(val blockIndex: Int, val callback: (() -> Unit)?) : ScrollCommand
}
