/*
 * Compose building blocks for a paged list screen: full-screen loading, error and no-results
 * views, plus a LazyColumn filled from an index-based entry source. renderListContent shows the
 * no-results view when count is zero; otherwise it builds a LazyColumn through populateListItems.
 * That helper walks every index and emits a sticky header, a keyed item row, or an empty
 * placeholder for each one. Each emitted entry calls onItemAccess with its index when it is
 * composed. The list ends with an optional load row, showing a spinner or a retry button from the
 * LoadState, and then a bottom spacer.
 */
package app.list2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import app.res.StringIds
import ui.sheet.applyVisibility

internal object NetworkingItemListInternal {
    /**
     * Emits one lazy entry per index, then the optional load row and a spacer. For example, count
     * 3 with entries Header, Item, Item and a Loading state gives a sticky header, two item rows
     * (a divider only under index 1), a spinner row and the 40dp spacer.
     */
    private fun <T> LazyListScope.populateListItems(
        count:Int,
        itemAt: (Int) -> ListEntry<T>?,
        loadState: LoadState?,
        onItemAccess: (Int) -> Unit,
        listItemFunction: @Composable (T) -> Unit,
        onRetry: (() -> Unit)?
    ) {
        for (i in 0 until count) {
            // itemAt is called for every index while the list content is declared, whereas
            // onItemAccess runs inside each entry's content, so it fires only for entries the
            // LazyColumn actually composes.
            when (val entry = itemAt(i)) {
                is ListEntry.HeaderItem -> {
                    stickyHeader {
                        onItemAccess(i)
                        renderHeaderRow(entry.headerText)
                    }
                }
                is ListEntry.ListItem -> {
                    // Keys let LazyColumn keep scroll position and item state when data shifts.
                    // LazyColumn rejects duplicate keys, so ids must be unique across the whole
                    // list, including against the placeholder keys.
                    item ( key = entry.id ) {
                        onItemAccess(i)
                        listItemFunction(entry.item)
                        // The last-row check uses count, not the next entry's type, so an item
                        // directly above a header still gets a divider.
                        if ( i < count - 1 ){
                            Divider()
                        }
                    }
                }
                // A missing entry yields an empty, keyed item that draws nothing but still reports
                // its index through onItemAccess.
                null -> item(key = "placeholder-${i}") {
                    onItemAccess(i)
                }
            }
        }
        // A null or NotLoading state adds no row. Loading adds the spinner form and Error adds the
        // retry form of the same row.
        if ( loadState != null && loadState !is LoadState.NotLoading ) {
            item {
                renderLoadingRow(
                    loadState is LoadState.Error
                ) {
                    // When onRetry is null, the retry button is still shown on error but its click
                    // does nothing.
                    onRetry?.invoke()
                }
            }
        }
        // Trailing space so the last row or load row is not flush with the bottom edge.
        item {
            Spacer(Modifier.height(40.dp))
        }
    }


    /**
     * The opaque background fill keeps rows that scroll under the sticky header from showing
     * through it. Long titles are cut to one ellipsized line.
     */
    @Composable
    private fun renderHeaderRow(headerText: String) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background)
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 16.dp,
                    bottom = 8.dp
                ),
            text = headerText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
    }

    /**
     * Full-screen, centered error state with a title, a message and a retry button that calls
     * onRetry directly.
     */
    @Composable
    fun renderErrorContent(
        onRetry: () -> Unit,
        modifier: Modifier = Modifier,
    ) {

        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(StringIds.errorTitle),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
                style = TextStyle(
                    color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                    fontSize = 18.sp
                )
            )
            Text(
                text =  stringResource(StringIds.loadErrorMessage),
                modifier = Modifier.padding(
                    horizontal = 24.dp,
                    vertical = 4.dp
                ),
                style = TextStyle(
                    color = LocalContentColor.current.copy(alpha = ContentAlpha.disabled),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = onRetry,
                colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
            ) {
                Text(stringResource(StringIds.retry))
            }
        }
    }


    @Composable
    fun <T> renderListContent(
        count: Int,
        itemAt: (Int) -> ListEntry<T>?,
        onItemAccess: (Int) -> Unit,
        listItemFunction: @Composable (T) -> Unit,
        listState: LazyListState,
        modifier: Modifier = Modifier,
        loadState: LoadState? = null,
        onRetry: (() -> Unit)? = null,
    ) {
        // A zero count always shows the no-results view, whatever loadState is, so a load in
        // progress or a failed load with no entries also lands here. modifier, listState and
        // onRetry are only used in the non-empty branch.
        if ( count == 0 ){
            renderNoResultsContent(
                subtitle =  stringResource(StringIds.noResultsSubtitle),
            )
        } else {
            // The caller owns listState, so scroll position survives recomposition and can be read
            // or driven from outside.
            LazyColumn(
                modifier = modifier
                    .fillMaxSize(),
                state = listState
            ) {
                populateListItems(
                    count = count,
                    itemAt = itemAt,
                    loadState = loadState,
                    onItemAccess = onItemAccess,
                    listItemFunction = listItemFunction,
                    onRetry = onRetry
                )
            }
        }
    }

    /**
     * Full-screen state with only a centered indeterminate spinner.
     */
    @Composable
    fun renderLoadingContent(modifier: Modifier = Modifier) {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator()
        }
    }

    /**
     * Fixed no-results title above a caller-supplied subtitle; renderListContent passes the
     * standard subtitle string.
     */
    @Composable
    fun renderNoResultsContent(
        subtitle: String,
        modifier: Modifier = Modifier,
    ) {

        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text =  stringResource(StringIds.noResultsTitle),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
                style = TextStyle(
                    color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                    fontSize = 18.sp
                )
            )
            Text(
                text = subtitle,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
                style = TextStyle(
                    color = LocalContentColor.current.copy(alpha = ContentAlpha.disabled),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
        }
    }



    // Meant to keep spinner and retry button at the same location
    @Composable
    private fun renderLoadingRow(
        showRetry: Boolean,
        onRetry: () -> Unit
    ) {
        // Both the message column and the spinner are always composed and overlaid at the Box's
        // center. Only the flag given to applyVisibility differs between them.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(32.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Receives showRetry as is, while the spinner below gets its negation, so in each call
            // exactly one of the two gets a true flag.
            Column(
                Modifier.applyVisibility(showRetry),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(StringIds.loadErrorMessage),
                    style = TextStyle(
                        color = LocalContentColor.current.copy(alpha = ContentAlpha.disabled),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )

                )
                Spacer(Modifier.height(8.dp))
                Button(
                    onClick = onRetry,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colors.secondary,
                    ),
                ) {
                    Text(stringResource(StringIds.retry))
                }
            }
            // Because the spinner sits in the same centered Box as the column, switching between
            // Loading and Error keeps the row in one place within the list.
            CircularProgressIndicator(
                Modifier.applyVisibility(!showRetry)
            )
        }
    }
}
