/*
 * Renders one match-request cell and turns its action-button presses into view-model events, while
 * plain cell clicks go straight to the caller.
 */
package matchrequest

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

class AnimatedItemContent(
    private val item: MatchRequestListItem.MatchRequestItem,
    private val viewModel: MatchRequestListViewModel,
    private val onItemClick: (MatchRequestListItem.MatchRequestItem) -> Unit
) {
    @Composable
    fun Content(scope: AnimatedVisibilityScope) {
        CellItem(item, { item, responseType ->
            val event = MatchRequestEvent.ActionButtonClickEvent(item, responseType)
            // The item used here is the one the cell reports, since the lambda parameter shadows
            // the constructor's item.
            viewModel.dispatchEvent(event)
        }, onItemClick)
    }
}
