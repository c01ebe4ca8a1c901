package app.sections2

import androidx.compose.runtime.MutableState
import sectionblocks.ButtonListBlock

internal class NetworkingItemClickContinuation(
    private val listener: ButtonListBlock.ButtonClickListener?,
    private val networkingAction: ActionVisibility.NetworkingAction,
    private val connectingState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // Flag the item as busy while the listener handles the action
        connectingState.value = true
        listener?.onButtonClick(networkingAction)
        // Cleared only after the suspending listener call returns; with no listener the flag
        // resets at once.
        connectingState.value = false
    }
}
