/*
 * Renders the match request screen in Jetpack Compose from the view model's LiveData UI state. It
 * picks one of five views: a full-page error, a loader, an empty page, a no-results page, or the
 * scrolling list of group titles and request cells. User input goes back only as MatchRequestEvent
 * values passed to viewModel.dispatchEvent: cell taps, retries, pull-to-refresh reloads and
 * next-page fetches, while connection actions are handed to the item content in
 * ResultItemsContent. One LazyListState is shared by every list-shaped page, by the pull-refresh
 * handler that scrolls it to the top, and by shouldLoadMore, whose derived flag drives paging.
 */
package matchrequest

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.backend.MatchRepository.ConnectionAction
import app.extensions.isNotNullOrBlank
import app.res.R
import app.ui.error.FailedToLoadPageContent
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import matchrequest.MatchRequestListItem.GroupTitleItem
import matchrequest.MatchRequestListItem.MatchRequestItem

/**
 * Wraps a tapped cell in CellItemClickEvent; used as the onClick of every request cell.
 */
private fun sendItemAction(viewModel: MatchRequestListViewModel, item: MatchRequestItem) =
    viewModel.dispatchEvent(MatchRequestEvent.CellItemClickEvent(item))

/**
 * Sends ReloadPage; used as the retry of the full-page failure content.
 */
private fun dispatchReloadAction(viewModel: MatchRequestListViewModel) =
    viewModel.dispatchEvent(MatchRequestEvent.ReloadPage)

/**
 * Sends FetchNextPage; called both by the end-of-list paging effect and by the retry cell shown
 * after a failed page.
 */
private fun dispatchRefreshAction(viewModel: MatchRequestListViewModel) =
    viewModel.dispatchEvent(MatchRequestEvent.FetchNextPage)

/**
 * The flag is raised synchronously so the indicator appears at once, then the coroutine sends
 * ReloadPage, scrolls to the first item and lowers the flag, so the indicator stays until the
 * scroll has returned.
 */
private fun onPullRefresh(
    scope: CoroutineScope,
    refreshing: MutableState<Boolean>,
    viewModel: MatchRequestListViewModel,
    listState: LazyListState
) {
    refreshing.value = true
    scope.launch {
        viewModel.dispatchEvent(MatchRequestEvent.ReloadPage)
        // scrollToItem suspends, which is why these steps run in the composition's coroutine scope
        // rather than directly in the refresh callback.
        listState.scrollToItem(0)
        refreshing.value = false
    }
}

// True once the last visible item lies within `threshold` items of the end of the list
private fun shouldLoadMore(listState: LazyListState, threshold: Int): Boolean =
    listState.layoutInfo.visibleItemsInfo.lastOrNull()?.let {
        // Excluding index 0 keeps a list whose last visible item is its first, such as the single
        // item of the empty or no-results page, from counting as the end. With threshold 1 and
        // totalItemsCount 11, only a last visible index of 10 gives true and 9 does not; no
        // visible items gives false through the elvis.
        it.index != 0 && it.index >= listState.layoutInfo.totalItemsCount - threshold
    } ?: false

/**
 * Fills the page with a centred spinner; shown while the element list is still null.
 */
@Composable
private fun FullPageLoaderContent() =
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { CircularProgressIndicator() }

/**
 * Draws the initials in bold white on one line; step-based auto-size lets the text shrink to fit
 * the avatar instead of wrapping.
 */
@Composable
private fun Initials(name: String) {
    // Converting 36.dp to sp through the current density cancels the user's font scale, so the
    // starting size is fixed in dp terms.
    val fontSize = with(LocalDensity.current) { 36.dp.toSp() }
    BasicText(
        text = name.uppercase(),
        modifier = Modifier.padding(all = 12.dp),
        style = TextStyle(
            color = Color.White,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold
        ),
        maxLines = 1,
        autoSize = TextAutoSize.StepBased()
    )
}

/**
 * Draws a circular avatar of the given size for any item type, reading the picture URL and the
 * initials through the two provider lambdas so the caller decides which fields to use.
 */
@Composable
fun <T : Any> PersonAvatar(
    item: T,
    pictureUrlProvider: (T) -> String?,
    initialsProvider: (T) -> String,
    size: Dp = 64.dp
) {
    val shape = CircleShape
    // shadow with clip set to true clips the box and everything drawn inside it to the circle, and
    // the white background shows under an image that is transparent or still loading.
    Box(
        modifier = Modifier
            .shadow(3.dp, shape, true)
            .background(Color.White)
            .size(size),
        propagateMinConstraints = false,
        contentAlignment = Alignment.TopStart
    ) {
        val name = initialsProvider(item)
        val imageUrl = pictureUrlProvider(item)
        // Null and empty URLs both fall back to initials on light grey; a blank but non-empty URL
        // still goes to the image loader.
        if (imageUrl.isNullOrEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(shape)
                    .background(Color(0xFFF2F2F2)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) { Initials(name) }
        } else {
            // Coil loads the URL asynchronously with a crossfade and crops it to fill the circle;
            // no content description is given.
            AsyncImage(
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = null
            )
        }
    }
}

/**
 * Rounded-square counterpart of PersonAvatar for exhibitor cells, always 64dp.
 */
@Composable
private fun ExhibitorLogo(item: MatchRequestItem) {
    val shape = RoundedCornerShape(4.dp)
    Box(
        modifier = Modifier
            .shadow(4.dp, shape, true)
            .background(Color.White)
            .size(64.dp),
        propagateMinConstraints = false,
        contentAlignment = Alignment.TopStart
    ) {
        // A null or empty pictureUrl is replaced by the bundled placeholder drawable, so the
        // request always has data; FillWidth scales the logo to the box width and clip keeps it
        // inside the rounded corners.
        AsyncImage(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape),
            contentScale = ContentScale.FillWidth,
            model = ImageRequest.Builder(LocalContext.current)
                .data(item.pictureUrl.takeUnless { it.isNullOrEmpty() } ?: R.drawable.bg_no_exhibitor_logo_mock)
                .crossfade(true)
                .build(),
            contentDescription = null
        )
    }
}

/**
 * Section header whose exit animation shrinks it horizontally over 300 ms when visible turns
 * false; its entry uses the default AnimatedVisibility transition.
 */
@Composable
internal fun GroupTitle(title: String, visible: Boolean) =
    AnimatedVisibility(
        visible = visible,
        exit = shrinkHorizontally(animationSpec = tween(durationMillis = 300))
    ) {
        Text(
            text = title.uppercase(),
            modifier = Modifier.padding(start = 16.dp, top = 14.dp, bottom = 8.dp),
            color = Color(0xFF727272),
            fontSize = 14.sp,
            style = MaterialTheme.typography.subtitle1,
            fontWeight = FontWeight.Bold,
            lineHeight = 14.sp
        )
    }

/**
 * One request row made of avatar or logo, title, subtitle, action buttons, an unread dot and a
 * closing divider; bare names inside read from item through run.
 */
@Composable
internal fun CellItem(
    item: MatchRequestItem,
    onAction: (MatchRequestItem, ConnectionAction) -> Unit,
    onClick: (MatchRequestItem) -> Unit
) =
    item.run {
        // While loading, the click modifier is left out entirely and the whole row drops to half
        // opacity, so taps during a pending action do nothing.
        Column(
            modifier = (if (loading) Modifier else Modifier.clickable { onClick(item) })
                .alpha(if (loading) 0.5f else 1.0f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(vertical = 8.dp, horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // PERSON passes the item's own pictureUrl and initials to the generic avatar;
                // EXHIBITOR draws the logo.
                when (type) {
                    ParticipantType.PERSON -> PersonAvatar(
                        item = item,
                        pictureUrlProvider = { pictureUrl },
                        initialsProvider = { initials })
                    ParticipantType.EXHIBITOR -> ExhibitorLogo(item)
                }
                // Weight 0.9 makes the text column take the width left over after the avatar and
                // the unread dot.
                Column(
                    modifier = Modifier
                        .weight(0.9f)
                        .align(Alignment.Top)
                        .padding(start = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Blank or null title and subtitle are skipped rather than drawn as empty
                    // lines.
                    if (title.isNotNullOrBlank()) CellItemTitle(title)
                    if (subtitle.isNotNullOrBlank()) CellItemSubtitle(subtitle)
                    // Actions are ignored while the item is loading
                    ActionButtonSection(item) { requestItem, actionType ->
                        if (!item.loading) onAction(requestItem, actionType)
                    }
                }
                // The dot shows whenever viewed is not true, which covers both false and null.
                if (viewed != true) Box(
                    modifier = Modifier
                        .size(12.dp)
                        .background(Color(0xFF48B3FF), CircleShape)
                )
            }
            Divider()
        }
    }

/**
 * Retry cell shown at the end of the list when a next page exists but the last fetch failed; its
 * onRetry is wired to a next-page fetch, not a full reload.
 */
@Composable
internal fun FailedToLoadCellItem(onRetry: () -> Unit) =
    Column(
        modifier = Modifier
            .height(150.dp)
            .fillMaxWidth()
            .padding(all = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.match_request_failed_to_load),
            color = LocalContentColor.current.copy(ContentAlpha.medium),
            style = MaterialTheme.typography.body1,
            fontSize = 18.sp
        )
        Button(onClick = onRetry) { Text(text = "Reload") }
    }

/**
 * Fixed 100dp spinner row appended while a next page exists; being a list item, it also counts in
 * totalItemsCount for shouldLoadMore.
 */
@Composable
internal fun CellInfiniteScrollLoader() =
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { CircularProgressIndicator() }

/**
 * Single-line bold title, ellipsized when too long.
 */
@Composable
private fun CellItemTitle(title: String) =
    Text(
        text = title,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )

/**
 * Single-line secondary text at medium alpha of the current content colour.
 */
@Composable
private fun CellItemSubtitle(subtitle: String) =
    Text(
        text = subtitle,
        color = LocalContentColor.current.copy(ContentAlpha.medium),
        fontSize = 14.sp,
        lineHeight = 14.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )

/**
 * Pill-shaped button that dims and stops taking clicks while loading, and shows a spinner only on
 * the button that was tapped.
 */
@Composable
private fun ActionButton(
    modifier: Modifier = Modifier,
    loading: Boolean,
    text: String,
    backgroundColor: Color,
    contentColor: Color,
    onTextExceedOverflow: (Boolean) -> Unit = {},
    onClick: () -> Unit
) {
    // Whether this button started the current loading state
    val wasClicked = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(50)
    // Clears the flag during composition whenever loading is false, so the next loading phase
    // starts with no button marked. Both buttons of a row get the same loading value, and only the
    // one whose click set the flag draws the spinner.
    if (!loading) wasClicked.value = false
    Box(
        modifier = modifier.alpha(if (loading) 0.4f else 1.0f),
        contentAlignment = Alignment.CenterStart
    ) {
        // The clickable is disabled while loading, so a second tap cannot fire onClick again;
        // clipping before clickable keeps the ripple inside the pill.
        Card(
            modifier = Modifier
                .height(34.dp)
                .clip(shape)
                .clickable(enabled = !loading) { wasClicked.value = true; onClick() },
            shape = shape,
            backgroundColor = if (loading) backgroundColor.copy(alpha = 0.4f) else backgroundColor,
            elevation = 0.dp
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // onTextLayout reports hasVisualOverflow after each layout, which is true when the
                // label is cut off.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 16.dp)
                        .wrapContentHeight(),
                    text = text,
                    color = contentColor,
                    style = TextStyle(fontSize = 14.sp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    onTextLayout = { // Reports whether the text is cut off
                        result: TextLayoutResult -> onTextExceedOverflow(result.hasVisualOverflow)
                    }
                )
            }
        }
        // The spinner is drawn after the card in the same box, so it overlays the button at its
        // start edge.
        if (loading && wasClicked.value) CircularProgressIndicator(
                       Modifier.size(30.dp), MaterialTheme.colors.secondary)
    }
}

/**
 * Chooses the buttons for the item's group, converted by AppConnectionGroup.of, and lays them out
 * in a row that switches to equal weights once a label is cut off.
 */
@Composable
private fun ActionButtonSection(item: MatchRequestItem, onAction: (MatchRequestItem, ConnectionAction) -> Unit) =
    item.run {
        // Only ever set to true, by the suspend button's overflow report, so once weights are
        // applied they stay for the life of this composition.
        val hasOverflow = remember { mutableStateOf(false) }
        // Holds either a plain Modifier or a RowScope weight; the effect that fills it sits inside
        // the Row because weight is only available there.
        val weightModifier = remember { mutableStateOf<Modifier>(Modifier) }
        Row(
            modifier = Modifier
                .padding(top = 6.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Buttons share the row width once a label no longer fits
            LaunchedEffect(hasOverflow.value) {
                // The effect runs after composition, so the weighted layout appears one frame
                // after the overflow is reported. With weight 1.0 on both accept and suspend, they
                // split the width left after the 8dp spacer equally.
                weightModifier.value = when (hasOverflow.value) {
                    true -> Modifier.weight(1.0f)
                    false -> Modifier
                }
            }
            when (AppConnectionGroup.of(group)) {
                // Pending-received and blocked items get a single cancel button, without weights.
                AppConnectionGroup.PENDING_RECEIVED,
                AppConnectionGroup.BLOCKED -> ActionButton(
                    loading = loading,
                    text = stringResource(R.string.match_request_cancel),
                    backgroundColor = colorResource(R.color.match_request_button_background),
                    contentColor = colorResource(R.color.match_request_button_content),
                    onClick = { onAction(item, ConnectionAction.CANCEL) }
                )
                // Accepted and pending-sent items get accept and suspend; only suspend reports
                // overflow, so a cut-off accept label alone does not trigger the weights.
                AppConnectionGroup.ACCEPTED,
                AppConnectionGroup.PENDING_SENT -> {
                    ActionButton(
                        modifier = weightModifier.value,
                        loading = loading,
                        text = stringResource(R.string.match_request_accept),
                        backgroundColor = MaterialTheme.colors.secondary,
                        contentColor = MaterialTheme.colors.onSecondary,
                        onClick = { onAction(item, ConnectionAction.ACCEPT) }
                    )
                    Spacer(Modifier.width(8.dp))
                    ActionButton(
                        modifier = weightModifier.value,
                        loading = loading,
                        text = stringResource(R.string.match_request_suspend),
                        backgroundColor = colorResource(R.color.match_request_button_background),
                        contentColor = colorResource(R.color.match_request_button_content),
                        onTextExceedOverflow = { isOverflow ->
                            if (isOverflow) hasOverflow.value = isOverflow
                        },
                        onClick = { onAction(item, ConnectionAction.SUSPEND) }
                    )
                }
                // ALL shows no buttons.
                AppConnectionGroup.ALL -> {}
            }
        }
    }

/**
 * A one-item LazyColumn rather than a plain column, so pull gestures on an empty page still reach
 * the pullRefresh modifier through nested scrolling, and the shared list state stays attached.
 */
@Composable
private fun EmptyListPageContent(listState: LazyListState) =
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        state = listState,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { item(content = MatchRequestListSingletons.emptyTextItem) }

/**
 * Same layout as the empty page but with the icon item; shown when a search filter leaves no entry
 * visible.
 */
@Composable
private fun NoResultsPageContent(listState: LazyListState) =
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        state = listState,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { item(content = MatchRequestListSingletons.iconItem) }

/**
 * Supplies the lazy list keys, titles for group headers and ids for requests; keys must be unique
 * across the whole list, since LazyColumn rejects duplicates.
 */
private fun getItemTitle(item: MatchRequestListItem): String =
    when (item) {
        is GroupTitleItem -> item.title
        is MatchRequestItem -> item.id
    }

/**
 * Numbers each item's kind, 0 for headers and 1 for requests; passed with the list to
 * ItemTypeMapper for the contentType.
 */
private fun getItemKind(item: MatchRequestListItem): Int =
    when (item) {
        is GroupTitleItem -> 0
        is MatchRequestItem -> 1
    }

/**
 * Draws every element, then at most one trailing row: the retry cell if the last fetch failed, the
 * spinner if it did not, and nothing when there is no next page.
 */
@Composable
private fun ResultItemsContent(
    listState: LazyListState,
    list: List<MatchRequestListItem>,
    hasNextPage: Boolean,
    isError: Boolean,
    viewModel: MatchRequestListViewModel,
    onClick: (MatchRequestItem) -> Unit,
    onLoadMore: () -> Unit
) =
    LazyColumn(state = listState) {
        // Keys follow the item rather than its index, so the scroll position stays with the same
        // items when elements are inserted or removed.
        items(
            count = list.size,
            key = { getItemTitle(list[it]) },
            contentType = ItemTypeMapper(::getItemKind, list)
        ) { index -> LazyItemsContent(list, viewModel, onClick).Item(this, index) }
        if (hasNextPage) when (isError) {
            true -> item { FailedToLoadCellItem(onRetry = onLoadMore) }
            false -> item { CellInfiniteScrollLoader() }
        }
    }

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MatchRequestListContent(viewModel: MatchRequestListViewModel) {
    // Until the LiveData emits, a default MatchRequestListUiState is used.
    val uiState by viewModel.uiState.observeAsState(MatchRequestListUiState())
    val list = uiState.requestElements
    val isError = uiState.isError
    val hasNextPage = uiState.hasNextPage
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Local flag for the pull indicator, held by this screen rather than by the view model state.
    val refreshing = remember { mutableStateOf(false) }
    val filter = uiState.searchFilter
    val pullRefreshState = rememberPullRefreshState(
        refreshing = refreshing.value,
        onRefresh = { onPullRefresh(coroutineScope, refreshing, viewModel, listState) })
    // derivedStateOf makes readers recompose only when the boolean flips, not on every scroll
    // frame. The effect keyed on it runs once on first composition with false, then on every flip
    // in either direction, and a run dispatches a fetch only when the end is reached.
    val loadMore = remember { derivedStateOf { shouldLoadMore(listState, threshold = 1) } }
    // Requests the next page when the end of the list is reached and a next page exists
    LaunchedEffect(key1 = loadMore.value) {
        // With 10 list elements plus the trailing spinner there are 11 items, so the fetch is sent
        // once item 10, the spinner, becomes the last visible item; when hasNextPage is false
        // nothing is sent.
        if (loadMore.value && hasNextPage) dispatchRefreshAction(viewModel)
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        // Branch order matters: an error with no next page wins over everything and replaces the
        // page, while an error with a next page falls through to the list and shows the retry cell
        // at its end.
        when {
            isError && !hasNextPage -> FailedToLoadPageContent { dispatchReloadAction(viewModel) }
            // A null list means the first load has produced no data yet; after this branch list is
            // smart-cast to non-null.
            list == null -> FullPageLoaderContent()
            // When no element is visible, a null or blank filter means there is nothing at all,
            // while a non-blank filter means the search matched nothing.
            list.none { it.isVisible() } && filter.isNullOrBlank() -> EmptyListPageContent(listState)
            list.none { it.isVisible() } && filter.isNotNullOrBlank() -> NoResultsPageContent(listState)
            else -> ResultItemsContent(
                listState = listState,
                list = list,
                hasNextPage = hasNextPage,
                isError = isError,
                viewModel = viewModel,
                onClick = { sendItemAction(viewModel, it) },
                onLoadMore = { dispatchRefreshAction(viewModel) }
            )
        }
        // Placed after the content so it draws on top, centred at the top of the box.
        PullRefreshIndicator(
            refreshing = refreshing.value,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = MaterialTheme.colors.secondary
        )
    }
}
