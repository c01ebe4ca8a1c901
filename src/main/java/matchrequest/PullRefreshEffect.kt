/*
 * Handles a pull-to-refresh: it dispatches a reload, clears the refreshing flag and then suspends
 * while the list animates back to its first item.
 */
package matchrequest

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

suspend fun PullRefreshEffect(
    viewModel: MatchRequestListViewModel,
    listState: LazyListState,
    refreshing: MutableState<Boolean>,
) {
    viewModel.dispatchEvent(MatchRequestEvent.ReloadPage)

    refreshing.value = false
    listState.animateScrollToItem(0)
}
