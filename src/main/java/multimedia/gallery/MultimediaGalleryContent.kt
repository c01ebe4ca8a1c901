/*
 * Shows a full-screen media gallery: a swipeable pager of images and videos, with a fading overlay
 * that holds a thumbnail strip between tinted system-bar bands. MultimediaGalleryContent keeps the
 * selected index, and both the pager and the thumbnail strip write to it through callbacks. Each
 * change of index makes the pager log the item as viewed, scroll to it, and makes the strip centre
 * its thumbnail. The thumbnail strip reports its own height upward, so video content can keep its
 * controls clear of the overlay and the system bar.
 */
package multimedia.gallery

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.graphics.Insets
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem

@Composable
fun MultimediaGalleryContent(
    mediaItems: List<MultimediaItem>,
    initialIndex: Int,
    showOverlay: Boolean,
    systemBarInsets: Insets,
    onRequestFullScreen: (Boolean) -> Unit,
    trackItemView: (MultimediaItem) -> Unit,
) {
    // The one selected index for both the pager and the strip, kept across configuration changes;
    // it must stay within mediaItems, since it is used to index the list.
    var currentIndex by rememberSaveable { mutableIntStateOf(initialIndex) }
    // Height in pixels of the thumbnail strip, including its vertical padding, as last reported by
    // onGloballyPositioned.
    var controlsViewSize by rememberSaveable { mutableIntStateOf(0) }
    // Keyed on both inputs, so it is recomputed whenever the strip height or the overlay flag
    // changes: a 200 px strip gives 200 while the overlay shows and 0 once it is hidden.
    var contentViewSize by rememberSaveable(controlsViewSize, showOverlay) {
        mutableIntStateOf(
            if (showOverlay) controlsViewSize else 0
        )
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Pixels of the bottom that are covered: for example a 48 px navigation bar plus a 200 px
        // strip gives 248, and only 48 when the overlay is hidden.
        val bottomInset = systemBarInsets.bottom + contentViewSize
        MultimediaContent(
            mediaItems = mediaItems,
            currentItemIndex = currentIndex,
            showOverlay = showOverlay,
            bottomInset = bottomInset,
            onCurrentItemChanged = { currentIndex = it },
            modifier = Modifier.fillMaxSize(),
            onFullscreenChanged = onRequestFullScreen,
            onPageViewed = trackItemView,
        )
        AnimatedVisibility(
            visible = showOverlay,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            OverlayContent(
                items = mediaItems,
                currentIndex = currentIndex,
                systemBarInsets = systemBarInsets,
                onCurrentItemChanged = { currentIndex = it },
                onLayoutCoordinatesChanged = { coordinates ->
                    controlsViewSize = coordinates.size.height
                }
            )
        }
    }
}

@Composable
private fun MultimediaContent(
    mediaItems: List<MultimediaItem>,
    currentItemIndex: Int,
    showOverlay: Boolean,
    bottomInset: Int,
    onCurrentItemChanged: (Int) -> Unit,
    modifier: Modifier = Modifier,
    onFullscreenChanged: (Boolean) -> Unit,
    onPageViewed: (MultimediaItem) -> Unit,
) {
    // pageCount is a function, so the pager reads the current list size on demand instead of a
    // captured one.
    val pagerState = rememberPagerState(initialPage = currentItemIndex, pageCount = mediaItems::size)
    // Page content reads this in its click lambda, so a tap sees the current overlay state even if
    // that lambda was captured earlier.
    val latestShowOverlay by rememberUpdatedState(showOverlay)

    // targetPage changes as soon as a swipe settles on a destination, so the shared index updates
    // before the scroll animation ends.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.targetPage }
            .collect { page -> onCurrentItemChanged(page) }
    }

    // Reruns on each index change, and also on first composition, so the initial item is tracked
    // too. After a swipe the pager is already on or heading to that page; after a thumbnail tap
    // this scroll is what moves it.
    LaunchedEffect(key1 = currentItemIndex) {
        onPageViewed(mediaItems[currentItemIndex])
        pagerState.animateScrollToPage(currentItemIndex)
    }

    Surface(
        modifier = modifier,
        color = Color.Black
    ) {
        // Pages are keyed by item id, so page state follows the item rather than its position, and
        // ids must be unique in the list.
        HorizontalPager(
            pagerState,
            key = { mediaItems[it].id }
        ) { page ->
            val mediaItem = mediaItems[page]
            Box {
                when (mediaItem.type) {
                    MultimediaItem.MediaType.IMAGE -> {
                        GalleryImageContent(
                            item = mediaItem,
                            onScreenClicked = { onFullscreenChanged(!latestShowOverlay) }
                        )
                    }

                    MultimediaItem.MediaType.VIDEO -> {
                        // The video gets the covered bottom height so that its own controls can
                        // sit above the overlay and the bars.
                        GalleryVideoContent(
                            item = mediaItem,
                            bottomBarsHeight = bottomInset,
                            onRequestFullScreen = onFullscreenChanged
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun OverlayContent(
    items: List<MultimediaItem>,
    currentIndex: Int,
    systemBarInsets: Insets,
    onCurrentItemChanged: (Int) -> Unit,
    onLayoutCoordinatesChanged: (LayoutCoordinates) -> Unit,
) {
    val halfBlackColor = Color.Black.copy(alpha = 0.69f)
    // Insets come in pixels, so they are converted to Dp for the height modifiers.
    val topInsetHeight: Dp = with(LocalDensity.current) {
        systemBarInsets.top.toDp()
    }
    val botInsetHeight: Dp = with(LocalDensity.current) {
        systemBarInsets.bottom.toDp()
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(Modifier
            .fillMaxWidth()
            .height(topInsetHeight)
            .background(halfBlackColor))
        // Takes up all free height, pushing the strip down to sit right above the bottom inset
        // band.
        Spacer(Modifier.weight(1f))
        ThumbnailRow(
            items = items,
            currentIndex = currentIndex,
            onItemClicked = onCurrentItemChanged,
            modifier = Modifier
                .background(halfBlackColor)
                .onGloballyPositioned(onLayoutCoordinatesChanged),
        )
        Box(Modifier
            .fillMaxWidth()
            .height(botInsetHeight)
            .background(halfBlackColor))
    }
}

@Composable
private fun ThumbnailRow(
    items: List<MultimediaItem>,
    currentIndex: Int,
    onItemClicked: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val itemSize = 64.dp
    val itemSpacing = 4.dp
    val itemSpacerPx = with(LocalDensity.current) { itemSpacing.toPx().toInt() }
    val itemSizePx = with(LocalDensity.current) { itemSize.toPx().toInt() }
    val listState = rememberLazyListState()
    var viewWidth by remember { mutableIntStateOf(0) }
    // Item 0 is the leading spacer, hence the +1. The offset centres the thumbnail: with a 1080 px
    // row, a 192 px thumbnail and a 12 px spacer it is 12 - 444 = -432, so the item starts at 432,
    // its thumbnail spans 444 to 636 and its centre is 540. viewWidth is read but is not a key, so
    // a resize alone does not scroll again.
    LaunchedEffect(currentIndex) {
        listState.animateScrollToItem(
            currentIndex + 1, // header item
            itemSpacerPx - (viewWidth - itemSizePx) / 2
        )
    }
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 2.dp)
            .onSizeChanged { viewWidth = it.width },
        state = listState
    ) {
        item {
            Spacer(Modifier.width(8.dp))
        }
        // Each item except the first carries its own leading gap, which is why the scroll offset
        // adds one spacer width.
        itemsIndexed(items) { index, item ->
            if (index > 0) {
                Spacer(Modifier.size(itemSpacing))
            }
            ThumbnailImageItem(
                item = item,
                selected = index == currentIndex,
                onClick = { onItemClicked(index) },
                size = itemSize
            )
        }
        item {
            Spacer(Modifier.width(8.dp))
        }
    }
}

@Composable
private fun ThumbnailImageItem(
    item: MultimediaItem,
    selected: Boolean,
    onClick: () -> Unit,
    size: Dp = 64.dp,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ThumbnailImage(
            modifier = Modifier.size(size),
            item = item,
            onClick = onClick
        )
        Spacer(Modifier.height(4.dp))
        // The 2 dp underline and the 2 dp spacer have equal height, so selecting an item never
        // shifts the row.
        if (selected) {
            Box(Modifier
                .height(2.dp)
                .width(size)
                .background(MaterialTheme.colors.secondary)
            )
        } else {
            Spacer(Modifier.height(2.dp))
        }
    }
}

@Composable
private fun ThumbnailImage(
    modifier: Modifier,
    item: MultimediaItem,
    onClick: () -> Unit
) {
    // Starts as Empty and follows every state Coil reports for this thumbnail.
    var imageState by remember { mutableStateOf<AsyncImagePainter.State>(AsyncImagePainter.State.Empty) }

    Box(
        modifier = modifier
            .background(Color(0xFF222222))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        val imageRequest = ImageRequest.Builder(context = LocalContext.current)
            .data(item.thumbnailUrl)
            .crossfade(true)
            .build()
        AsyncImage(
            model = imageRequest,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            onState = { state ->
                imageState = state
            },
            contentScale = ContentScale.Crop
        )
        AnimatedVisibility(
            visible = imageState is AsyncImagePainter.State.Success == false,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // placeholder shown until the thumbnail has loaded
            Box(Modifier
                .fillMaxSize()
                .background(Color(0xFF222222)))
        }
        // Video thumbnails get a small white play badge, centred over the image by the Box
        // alignment.
        if (item.type == MultimediaItem.MediaType.VIDEO) {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.White)
                    .size(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    modifier = Modifier.size(12.dp),
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    tint = Color.Black
                )
            }
        }
    }
}
