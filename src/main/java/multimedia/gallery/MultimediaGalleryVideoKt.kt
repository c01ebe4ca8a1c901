/*
 * Shows a gallery item as a tappable blurred thumbnail, then swaps in a Media3 PlayerView once
 * tapped. The tap runs createPlayer, which prepares an ExoPlayer and stores it in the shared
 * player state last; that non-null value makes the preview fade out and the PlayerView fade in.
 * PlaybackStateListener writes the spinner flag and the controller timeout, which the view's
 * update block applies. PlayerReleaseEffect releases the player when the composable leaves
 * composition.
 */
package multimedia.gallery

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.OptIn
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R
import app.extensions.setGone
import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem
import kotlin.math.roundToInt
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest

@OptIn(UnstableApi::class)
@Composable
internal fun GalleryVideoContent(
    item: MultimediaItem,
    bottomBarsHeight: Int,
    onRequestFullScreen: (Boolean) -> Unit
) {
    val context = LocalContext.current
    val player: MutableState<ExoPlayer?> = remember { mutableStateOf(null) }
    // Starts at -1; the listener sets 500 when playback stops, and the controller listener
    // restores -1 once the controls hide. A value of zero or less stops the Media3 controller from
    // hiding on its own.
    val autoHideTimeout: MutableState<Int> = remember { mutableStateOf(-1) }
    // 32 dp in whole pixels: at density 2.0 this is 64 px, so with 100 px of bottom bars the
    // progress bar sits 164 px up and the bottom bar 100 px up.
    val progressBarOffset = with(LocalDensity.current) { 32.dp.toPx().roundToInt() }
    val animatedBottomBarsHeight: State<Int> = animateIntAsState(bottomBarsHeight, label = "bottomBarsHeight")
    // Drives the centered spinner: it starts true, then the listener sets it true only while the
    // player is buffering or idle.
    val isPlaying: MutableState<Boolean> = remember { mutableStateOf(true) }

    // Keyed on Unit, so the effect is set up once, and its dispose releases whatever player is
    // stored at that time.
    DisposableEffect(Unit) { PlayerReleaseEffect(player) }

    // At least 5 s and at most 30 s of media is buffered; playback starts after 1.5 s is buffered
    // and resumes 2 s after a rebuffer, and time thresholds win over size limits.
    val loadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(5000, 30000, 1500, 2000)
        .setPrioritizeTimeOverSizeThresholds(true)
        .build()

    // Only the preview's click invokes this, so no player exists until the user taps.
    val startPlayer = remember(context, loadControl, item) {
        { createPlayer(context, loadControl, item, autoHideTimeout, isPlaying, player) }
    }

    // The factory reads the player only once, so createPlayer has to store it before this becomes
    // visible.
    AnimatedVisibility(
        visible = player.getPlayer() != null,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        AndroidView(
            factory = {
                PlayerView(it).apply {
                    this.player = player.getPlayer()
                    this.setShowPreviousButton(false)
                    this.setShowNextButton(false)
                    // Reports the initial visibility at once, because the listener only fires on
                    // later changes.
                    onRequestFullScreen(this.isControllerFullyVisible)
                    this.setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { _ ->
                        onRequestFullScreen(this.isControllerFullyVisible)
                        // After the controls hide, the -1 timeout means they no longer auto-hide
                        // the next time they appear.
                        if (!this.isControllerFullyVisible) {
                            autoHideTimeout.setTimeoutState(-1)
                        }
                    })
                    val settingsButton = findViewById<View>(R.id.exo_settings)
                    settingsButton.setGone()
                    // The factory uses the raw height once; later heights arrive animated through
                    // update.
                    setBottomBarMargin(margin = 0 + bottomBarsHeight)
                    setProgressBarMargin(margin = progressBarOffset + bottomBarsHeight)
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { playerView ->
                if (player.getPlayer() == null) {
                    // Once the player is cleared, detaching the listener stops further visibility
                    // reports to onRequestFullScreen.
                    playerView.setControllerVisibilityListener(null as PlayerView.ControllerVisibilityListener?)
                }
                playerView.setControllerShowTimeoutMs(autoHideTimeout.getTimeoutState())
                playerView.setBottomBarMargin(margin = 0 + animatedBottomBarsHeight.getPositionState())
                playerView.setProgressBarMargin(margin = progressBarOffset + animatedBottomBarsHeight.getPositionState())
            }
        )
    }

    // This does not depend on a player existing, so it is shown from the start until the listener
    // reports a ready or ended state.
    if (isPlaying.getPlayingState()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = Color.White)
        }
    }

    AnimatedVisibility(visible = player.getPlayer() == null, enter = fadeIn(), exit = fadeOut()) {
        PreviewImage(
            modifier = Modifier.fillMaxSize(),
            item = item,
            onClick = startPlayer
        )
    }
}

internal fun MutableState<Int>.getTimeoutState(): Int { return value }
internal fun MutableState<Int>.setTimeoutState(value: Int) { this.value = value }

private fun State<Int>.getPositionState(): Int { return value }

@Suppress("NOTHING_TO_INLINE")
private inline fun MutableState<Boolean>.getPlayingState(): Boolean { return value }

@Suppress("NOTHING_TO_INLINE")
internal inline fun MutableState<Boolean>.setPlayingState(value: Boolean) { this.value = value }

@Suppress("NOTHING_TO_INLINE")
internal inline fun MutableState<ExoPlayer?>.getPlayer(): ExoPlayer? { return value }

@Suppress("NOTHING_TO_INLINE")
internal inline fun MutableState<ExoPlayer?>.setPlayer(value: ExoPlayer?) { this.value = value }

/**
 * The listener is attached before prepare so the first state changes are seen, and the player is
 * stored only after preparation.
 */
private fun createPlayer(
    context: Context,
    loadControl: DefaultLoadControl,
    item: MultimediaItem,
    autoHideTimeout: MutableState<Int>,
    isPlaying: MutableState<Boolean>,
    player: MutableState<ExoPlayer?>
) {
    // Decoder fallback lets playback try another decoder if the first one fails to initialise.
    val exoPlayer = ExoPlayer.Builder(context)
        .setRenderersFactory(DefaultRenderersFactory(context).setEnableDecoderFallback(true))
        .setLoadControl(loadControl)
        .build()
        .apply {
            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            playWhenReady = true
            addListener(PlaybackStateListener(autoHideTimeout, isPlaying))
        }

    val mediaItem = MediaItem.fromUri(item.url)
    exoPlayer.setMediaItem(mediaItem)

    exoPlayer.prepare()
    player.setPlayer(exoPlayer)
}

@Composable
private fun PreviewImage(
    modifier: Modifier,
    item: MultimediaItem,
    onClick: () -> Unit
) {
    // Starts at Empty. The spinner below stays visible until the state becomes Success.
    val previewState = remember { mutableStateOf<AsyncImagePainter.State>(AsyncImagePainter.State.Empty) }
    val context = LocalContext.current
    Box(modifier = modifier.background(Color(0xFF222222)).clickable(onClick = {onClick()}), contentAlignment = Alignment.Center) {
        // Blurred thumbnail in the background
        Box(modifier = Modifier.blur(10.dp, BlurredEdgeTreatment.Unbounded), contentAlignment = Alignment.TopStart) {
            // Every painter state is stored so that the spinner can react. The unbounded edge
            // treatment lets the blur spread past the image bounds.
            AsyncImage(
                modifier = Modifier.fillMaxSize(),
                model = ImageRequest
                    .Builder(context)
                    .data(item.thumbnailUrl)
                    .crossfade(true)
                    .build(),
                onState = {
                    previewState.setPreviewState(it)
                },
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )

            AnimatedVisibility(
                visible = previewState.getPreviewState() !is AsyncImagePainter.State.Success,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = Color.White)
            }
        }

        // The white badge is 64 dp with a 48 dp icon (64 × 3 / 4), and only VIDEO items show it.
        if (item.type == MultimediaItem.MediaType.VIDEO) {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.White)
                    .size(64.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    modifier = Modifier.size(64.dp * 3 / 4),
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    tint = Color.Black,
                )
            }
        }
    }
}

private fun MutableState<AsyncImagePainter.State>.getPreviewState(): AsyncImagePainter.State { return this.value }
private fun MutableState<AsyncImagePainter.State>.setPreviewState(value: AsyncImagePainter.State) { this.value = value }

/**
 * Looks up the controller's bottom bar by its Media3 id; the margin is in pixels.
 */
private fun PlayerView.setBottomBarMargin(margin: Int) {
    findViewById<View>(R.id.exo_bottom_bar).setBottomMargin(margin)
}

private fun PlayerView.setProgressBarMargin(margin: Int) {
    findViewById<View>(R.id.exo_progress).setBottomMargin(margin)
}

// Only FrameLayout params carry the margin; any other params are replaced by null
private fun View.setBottomMargin(value: Int) {
    // Assigning the params back, not just mutating them, makes the view request a new layout.
    layoutParams = (layoutParams as? FrameLayout.LayoutParams)?.apply { bottomMargin = value }
}
