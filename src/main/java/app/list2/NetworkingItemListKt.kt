package app.list2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.paging2.getItemOrNull
import app.paging2.peekItemOrNull

/**
 * Renders a list of [Item]s in a paging way. Shows a loading or error screen while the
 * initial refresh is in progress or has failed.
 *
 * @param modifier to apply to the root of the list
 * @param lazyItems items to render in the list, Which will be refreshed from the given [onRefresh] function
 * @param listItemFunction a function to render each list item
 * @param listState the [LazyListState] of the rendered list
 * @param onRefresh is invoked when user does a pull-refresh to the list; refreshes [lazyItems] by default
 */
@Composable
public fun <Item : Any> NetworkingItemList(
    modifier: Modifier = Modifier,
    lazyItems: LazyPagingItems<ListEntry<Item>>,
    listItemFunction: @Composable (Item) -> Unit,
    listState: LazyListState,
    onRefresh: (() -> Unit)? = { lazyItems.refresh() },
) {
    PullRefreshContainer(modifier = modifier, onRefresh = onRefresh) {
        // The refresh state decides the whole screen, so a pull-refresh that starts a new load
        // swaps the list for the loading content until it finishes.
        when (val refresh = lazyItems.loadState.refresh) {
            LoadState.Loading -> NetworkingItemListInternal.renderLoadingContent()
            is LoadState.Error -> NetworkingItemListInternal.renderErrorContent({ lazyItems.retry() })
            is LoadState.NotLoading -> {
                // The append state drives the list footer, which shows loading or a retry for the
                // next page; it is only read once the first refresh has settled.
                val appendLoadState = lazyItems.loadState.append
                NetworkingItemListInternal.renderListContent(
                    count = lazyItems.itemCount,
                    itemAt = lazyItems::peekItemOrNull,
                    onItemAccess = lazyItems::getItemOrNull,
                    listItemFunction = listItemFunction,
                    listState = listState,
                    loadState = appendLoadState,
                    onRetry = { lazyItems.retry() },
                )
            }
        }
    }
}

/**
 * Renders a list of [Item]s in a simple way.
 *
 * @param modifier to apply to the root of the list
 * @param items items to render in the list, Which will be refreshed from the given [onRefresh] function
 * @param listItemFunction a function to render each list item
 * @param listState the [LazyListState] of the rendered list
 * @param onRefresh is invoked when user does a pull-refresh to the list; pull-refresh is disabled when null
 */
@Composable
public fun <Item : Any> NetworkingItemList(
    modifier: Modifier = Modifier,
    items: List<ListEntry<Item>>,
    listItemFunction: @Composable (Item) -> Unit,
    listState: LazyListState,
    onRefresh: (() -> Unit)? = null,
) {
    PullRefreshContainer(modifier = modifier, onRefresh = onRefresh) {
        // Every item is already in memory; getOrNull yields null past the end instead of throwing,
        // and the append state and retry are left at their defaults.
        NetworkingItemListInternal.renderListContent(
            count = items.size,
            itemAt = { items.getOrNull(it) },
            onItemAccess = { },
            listState = listState,
            listItemFunction = listItemFunction,
        )
    }
}

/**
 * Opt-in is required because the material pull-refresh API is experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PullRefreshContainer(
    modifier: Modifier,
    onRefresh: (() -> Unit)?,
    content: @Composable BoxScope.() -> Unit
) {
    // never set to true, so the indicator only follows the pull gesture
    val refreshing by remember { mutableStateOf(false) }
    val state = rememberPullRefreshState(refreshing, {
        onRefresh?.invoke()
    })
    // The pull gesture is only attached when onRefresh is non-null, so with null the list scrolls
    // without any pull handling.
    Box(
        modifier = modifier.then(onRefresh?.let { Modifier.pullRefresh(state) } ?: Modifier),
        contentAlignment = Alignment.TopStart
    ) {
        // Content comes first so the indicator is drawn above it.
        content()
        onRefresh?.let {
            PullRefreshIndicator(
                refreshing = refreshing,
                state = state,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}
