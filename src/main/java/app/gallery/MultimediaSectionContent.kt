/*
 * Lays out up to four multimedia thumbnails in a 160 dp tall grid. The first item fills the left
 * half, the second fills the top of the right half, and the third and fourth share the bottom of
 * the right half. Each tile is an ImageFromUrl card. It loads the thumbnail with Coil and keeps a
 * grey placeholder over it until loading succeeds. It adds a play icon for videos and a dark
 * overlay on the fourth tile. Items past index 3 are never drawn, and a tap on the fourth tile
 * calls onShowAllClick instead of onItemClick.
 */
package app.gallery

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import resources.R
import coil.request.ImageRequest

/**
 * Each nested branch runs only when the list is long enough, so a list of any size is read without
 * going out of range. An empty list draws just the empty 160 dp box.
 */
@Composable
fun showMultimediaSection(
    multimediaItems: List<MultimediaItem>,
    onItemClick: (Int) -> Unit,
    onShowAllClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(160.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
                    // With a single item, this tile is the only weighted child of the Row, so it
                    // takes the full width. Once the right-hand Column appears, both have weight 1
                    // and split the width evenly, apart from the 6 dp spacer.
                    if (multimediaItems.isNotEmpty()) ImageFromUrl(
                        modifier = Modifier
                            .weight(1f),
                            item = multimediaItems[0],
                            index = 0,
                            count = multimediaItems.size
                    ) { onItemClick(0) }

                    // lastIndex >= 1 means at least two items. For example, a list of size 2 has
                    // lastIndex 1 and enters this branch, while a list of size 1 has lastIndex 0
                    // and does not.
                    if (multimediaItems.lastIndex >= 1){
                        Spacer(modifier = Modifier.width(6.dp))

                        Column(
                            modifier = Modifier.wrapContentSize().weight(1F), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                        ) {
                            // Inside the Column, this tile shares the height equally with the
                            // bottom row when a third item exists. Otherwise it is the only
                            // weighted child and fills the whole column height.
                            ImageFromUrl(
                                modifier = Modifier.weight(1f),
                                item = multimediaItems[1],
                                index = 1,
                                count = multimediaItems.size
                            ) { onItemClick(1) }

                            if (multimediaItems.lastIndex >= 2) {
                                Spacer(modifier = Modifier.height(6.dp))
                                Row(
                                    modifier = Modifier.fillMaxSize().weight(1f),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {

                                    ImageFromUrl(
                                        modifier = Modifier.weight(1f),
                                        item = multimediaItems[2],
                                        index = 2,
                                        count = multimediaItems.size
                                    ) { onItemClick(2) }

                                    // The fourth tile gets no weight modifier of its own. The
                                    // surrounding Box carries the weight, and the tile is placed
                                    // at its top start.
                                    if (multimediaItems.lastIndex >= 3) {
                                        Spacer(modifier = Modifier.width(6.dp))

                                        Box(modifier = Modifier.fillMaxSize().weight(1f), contentAlignment = Alignment.TopStart) {
                                            ImageFromUrl(
                                                item = multimediaItems[3],
                                                index = 3,
                                                count = multimediaItems.size
                                            ) { onShowAllClick() }
                                        }
                                    }
                                }
                            }
                        }
                    }
        }
    }
}

// Placeholder shown while the image is not loaded yet.
private val animatedImageContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxSize().background(Color.LightGray))
}

// Content of the dark overlay on the fourth tile.
private val captionContent: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxSize())
}

/**
 * Card showing the thumbnail of a multimedia item, with a placeholder while the image is not loaded,
 * a play icon for videos and a dark overlay on the fourth tile.
 *
 * @param modifier A [Modifier] to control the layout and style of the card. Default is [Modifier].
 * @param item The [MultimediaItem] whose thumbnail is displayed.
 * @param index Position of the tile; decides the play icon size and whether the overlay is drawn.
 * @param count The number of items, used for the play icon size.
 * @param onClick A lambda function to be invoked when the card is clicked.
 */
@Composable
private fun ImageFromUrl(
    modifier: Modifier = Modifier,
    item: MultimediaItem,
    index: Int,
    count: Int,
    onClick: () -> Unit
) {
    // Starts true so the placeholder covers the tile until the first Success state arrives.
    // Because it is saved with rememberSaveable, the value survives configuration changes.
    var visible by rememberSaveable { mutableStateOf(true) }
    Card(
        modifier = modifier.clickable { onClick.invoke() },
        shape = RoundedCornerShape(3.dp),
        elevation = 3.dp
    ) {
        val context = LocalContext.current
        // The request is built again on every recomposition of this card and points at the item's
        // thumbnail URL. Crossfade fades the loaded image in over the empty slot.
        val request = ImageRequest.Builder(
            context = context
        )
            .data(item.thumbnailUrl)
            .crossfade(true)
            .build()
        // contentDescription is null, so accessibility services skip the thumbnail. onState is the
        // only place that changes visible, which ties the placeholder to the load result.
        AsyncImage(
            model = request,
            contentDescription = null,
            onState = { visible = when (it) {
                // The placeholder stays visible for every state except Success. The when has no else
                // branch, so a new subtype would stop this from compiling.
                AsyncImagePainter.State.Empty -> true
                is AsyncImagePainter.State.Error -> true
                is AsyncImagePainter.State.Loading -> true
                is AsyncImagePainter.State.Success -> false
            }},
            contentScale = ContentScale.Crop
        )

        // This is composed after the image inside the Card, so the grey box lies on top of it. The
        // box fades out when visible turns false.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(),
            exit = fadeOut(),
            content = animatedImageContent
        )


        if (item.type == MultimediaItem.MediaType.VIDEO) {
                // Videos in larger tiles get larger play icons. With 2 items, index 1 gets 46 dp.
                // With 3 items, index 1 gets 38 dp and index 2 also gets 38 dp. With 4 items,
                // index 2 gets 30 dp. Index 0 always gets 46 dp, and anything from index 3 on gets
                // 30 dp.
                val size = when(index) {
                    0 -> 46.dp
                    1 -> if (count == 2) 46.dp else 38.dp
                    2 -> if (count == 3) 38.dp else 30.dp
                    else -> 30.dp
                }
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart){
                    // A transparent card with no elevation fills the tile and only hosts the icon,
                    // so the thumbnail stays visible around it.
                    Card(
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        shape = RoundedCornerShape(3.dp),
                        backgroundColor = Color.Transparent,
                        elevation = 0.dp
                    ) {
                        // Unspecified tint keeps the drawable's own colours instead of applying
                        // the content colour.
                        Icon(
                            painter = painterResource(R.drawable.ic_video_play),
                            contentDescription = null,
                            modifier = Modifier
                                .wrapContentSize()
                                .size(size),
                            tint = Color.Unspecified
                        )
                    }
                }
        }

        // Only the tile at index 3 or above gets the half-transparent black overlay. The grid
        // passes at most index 3, so in practice this is just the fourth tile.
        if (index >= 3) {
            Card(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        // The overlay sits above the image and takes the taps itself, so it calls
                        // the same onClick as the outer card. For the fourth tile, that is
                        // onShowAllClick.
                        onClick()
                    },
                shape = RoundedCornerShape(3.dp),
                backgroundColor = Color.Black.copy(alpha = 0.5f),
                elevation = 0.dp,
                content = captionContent
            )
        }
    }
}
