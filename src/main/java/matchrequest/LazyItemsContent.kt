/*
 * Chooses how a row is drawn from the kind of item at the given index. Group titles render
 * directly with their visibility flag. Match requests sit inside an AnimatedVisibility that
 * shrinks them sideways over 300 ms once they stop being visible. AnimatedItemContent builds each
 * request cell and forwards its button presses to the view model.
 */
package matchrequest

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class LazyItemsContent(
    private val items: List<MatchRequestListItem>,
    private val viewModel: MatchRequestListViewModel,
    private val onItemClick: (MatchRequestListItem.MatchRequestItem) -> Unit
) {
    @Composable
    fun Item(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws if the index falls outside the items list.
        when (val item = items[index]) {
            is MatchRequestListItem.GroupTitleItem -> {
                GroupTitle(item.title, item.isVisible())
            }
            is MatchRequestListItem.MatchRequestItem -> {
                // Only the exit is customised, so appearing uses AnimatedVisibility's default
                // enter transition.
                AnimatedVisibility(
                    visible = item.isVisible(),
                    exit = shrinkHorizontally(
                        animationSpec = tween(300),
                    ),
                    content = {
                        AnimatedItemContent(
                            item = item,
                            viewModel = viewModel,
                            onItemClick = onItemClick
                        ).Content(this)
                    }
                )
            }
        }
    }
}
