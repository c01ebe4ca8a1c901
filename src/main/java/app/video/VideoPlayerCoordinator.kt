/*
 * Shares one ExoPlayer among several PlayerViews in a fragment, moving it to the most recently
 * requested view that is still attached. playMedia records each view and its Uri on a stack. After
 * a short debounce, attachPlayer moves the surface with PlayerView.switchTargetView and loads
 * media only when the Uri differs. attachPlayerView handles a view leaving the hierarchy: it
 * unbinds it and falls back to the next live stacked view, or releases the player after a longer
 * delay. Fragment and view lifecycle callbacks pause, resume, rebuild or release the player, while
 * viewState publishes the bound view and mutedState the mute flag.
 */
package app.video

import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.result.debugOn
import app.result.errorOn
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class VideoPlayerCoordinator @Inject constructor(
    private val appContext: Context,
    private val fragment: Fragment,

) : MediaPlayerHost {
    /**
     * Null until createPlayer runs and again after release, so each use goes through a null check.
     */
    private var player: ExoPlayer? = null
    /**
     * This pending view and the Uri below are set by playMedia and consumed by the delayed switch
     * or by onStart. Both are cleared together once attached or cancelled.
     */
    private var attachedViewRef: WeakReference<PlayerView>? = null
    private var mediaUri : Uri? = null

    /**
     * switchJob runs the 150 ms debounced attach and detachJob the 500 ms delayed release. Each is
     * cancelled before being replaced, so at most one of each is pending.
     */
    private var switchJob: Job? = null
    private var detachJob: Job? = null

    private var lifecycle : Lifecycle? = null
    /**
     * The view currently rendering the player, held weakly so a destroyed view can be collected.
     * It is null when nothing is bound.
     */
    private val viewState = MutableStateFlow<WeakReference<PlayerView>?>(null)
    /**
     * Starts muted. The player volume mirrors it as 0 or 1.
     */
    private val mutedState = MutableStateFlow(true)

    /**
     * The most recent request sits at the end, and findNextTarget scans from there.
     */
    private val viewStack = ArrayDeque<WeakReference<PlayerView>>()
    /**
     * Weak keys let a dropped view vanish without explicit removal. A view with no entry here is
     * never chosen as a fallback target.
     */
    private val viewUris = WeakHashMap<PlayerView,Uri>()

    // releases everything when the fragment's view lifecycle ends
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            release(false)
        }
    }

    init {
        observeLifecycle()
        // Called with each new view lifecycle owner. Observing with the fragment as owner keeps
        // this subscription across view recreations.
        fragment.viewLifecycleOwnerLiveData.observe(fragment) {
            observeOwnerLifecycle(it)
        }
    }

    /**
     * Touches the player only when the flag changes. If no player exists yet, createPlayer applies
     * the flag later.
     */
    private fun setMuted(muted: Boolean) {
        debugOn("setMuted: $muted")
        if (mutedState.value != muted) {
            mutedState.value = muted
            player?.volume = if (muted) 0f else 1f
        }
    }

    private fun setTargetView(newView : PlayerView?) {
        viewState.value = newView?.let { WeakReference(it) }
    }

    /**
     * Removing from the previous lifecycle first keeps the observer on one view lifecycle at a
     * time.
     */
    private fun observeOwnerLifecycle(
        owner : LifecycleOwner
    ) {
        lifecycle?.removeObserver(lifecycleObserver)
        lifecycle = owner.lifecycle
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    @OptIn(UnstableApi::class)
    private fun attachPlayer(view: PlayerView, uri: Uri) {
        debugOn("attachTo: $view, $uri")
        val player = player
        if (player != null) {
            val oldView = viewState.value
            PlayerView.switchTargetView(player, oldView?.get(), view)
            setTargetView(view)

            if (player.currentMediaItem == null || player.mediaItemCount == 0 ||
                player.currentMediaItem?.localConfiguration?.uri != uri) {
                player.setMediaItem(MediaItem.fromUri(uri))
                player.prepare()
                if (player.isCommandAvailable(Player.COMMAND_SEEK_TO_DEFAULT_POSITION)) {
                    player.seekToDefaultPosition()
                }
            }
            player.playWhenReady = true
            debugOn("attached and play: $view, $uri")
        }

    }

    @OptIn(UnstableApi::class)
    private fun createPlayer() {
        if (player == null) {
            player = ExoPlayer.Builder(appContext).build().apply {
                videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                playWhenReady = true
                volume = if (mutedState.value) 0f else 1f
            }

            // A fresh player renders nowhere until attachPlayer runs.
            setTargetView(null)

            player?.addListener(object : Player.Listener {
                @OptIn(UnstableApi::class)
                override fun onPlayerError(error: PlaybackException) {
                    // Move player to next screen
                    val view = viewState.value?.get()
                    player?.let {
                        PlayerView.switchTargetView(it,view,null)
                        it.clearMediaItems()
                    }
                    setTargetView(null)
                    view?.let { removeViewUri(it) }

                    val next = findNextTarget()
                    if (next != null) {
                        val (view, uri) = next
                        createPlayer()
                        attachPlayer(view,uri)
                    } else {
                        release(false)
                    }

                    errorOn("error in video player", error)
                }
            })
        }
    }

    private fun getViewScope() = fragment.viewLifecycleOwner.lifecycleScope

    /**
     * Pops from the end, discarding collected entries and views that are detached or have no Uri.
     * A match is pushed back so it stays on the stack, and null is returned once the stack
     * empties. Example: with stack [A, B] and B detached, it returns A and leaves [A].
     */
    private fun findNextTarget() : Pair<PlayerView,Uri>? {
        while (viewStack.isNotEmpty()) {
            val view = viewStack.removeLast().get() ?: continue
            val uri = viewUris[view]
            if (uri != null && view.isAttachedToWindow) {
                viewStack.addLast(WeakReference(view))
                return (view to uri)
            }
        }

        return null
    }

    private fun observeLifecycle() {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {

            // A pending view and Uri left from before the stop take priority over the stack.
            // Posting defers the attach to the view's message queue, and the attached check there
            // skips a view removed meanwhile.
            override fun onStart(owner: LifecycleOwner) {
                // try attaching a new one,
                val next = findNextTarget()

                val view = attachedViewRef?.get() ?: next?.first
                val uri = mediaUri ?: next?.second

                if (view != null && uri != null) {
                    createPlayer()
                    view.post {
                        if (view.isAttachedToWindow) {
                            attachPlayer(view, uri)
                            attachedViewRef = null
                            mediaUri = null
                        }
                    }
                }
            }
            override fun onStop(owner: LifecycleOwner) {
                // stop everything, but keep stack
                release(true)
            }

            // Playback resumes only if a view is bound.
            override fun onResume(owner: LifecycleOwner) {
                player?.playWhenReady = viewState.value?.get() != null
            }

            override fun onPause(owner: LifecycleOwner) {
                player?.playWhenReady = false
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // clear stack
                release(false)
            }
        })
    }

    /**
     * Also prunes the stack of this same view, so it moves to the end, and of collected, detached
     * or Uri-less entries. Example: pushing A onto [A, B] gives [B, A].
     */
    private fun pushViewToStack(view: PlayerView, uri : Uri) {
        viewUris[view] = uri
        val iterator = viewStack.iterator()
        while (iterator.hasNext()) {
            val other = iterator.next().get()
            if (other == null || other == view || !other.isAttachedToWindow || other !in viewUris) {
                iterator.remove()
            }
        }

        viewStack.addLast(WeakReference(view))
    }

    @OptIn(UnstableApi::class)
    private fun release(keepTarget: Boolean) {
        switchJob?.cancel()
        switchJob = null
        detachJob?.cancel()
        detachJob = null
        player?.let {
            PlayerView.switchTargetView(it,viewState.value?.get(),null)
            it.release()
        }
        player = null
        setTargetView(null)
        if (!keepTarget) {
            attachedViewRef = null
            mediaUri = null
            viewStack.clear()
            viewUris.clear()
        }
    }

    private fun removeViewUri(view : PlayerView) {
        viewUris.remove(view)
    }

    override fun observePlaying() : Flow<Boolean> {
        return mutedState
    }

    /**
     * Returns early when this view is already bound to the same Uri. Cancelling detachJob stops a
     * pending release while a new view arrives.
     */
    override fun playMedia(view: PlayerView, uri: Uri) {
        debugOn("onAttached")
        detachJob?.cancel()
        detachJob = null

        if (viewState.value?.get() == view) {
            val libUri = player?.currentMediaItem?.localConfiguration?.uri
            if (libUri == uri) {
                // There is no need to actually do anything here
                return
            }
        }
        debugOn("push view to stack: $view, $uri")
        pushViewToStack(view, uri)

        createPlayer()

        // store view and video url, but do not attach them yet
        // this is so that we avoid attaching and detaching quickly, if view is popping in and out
        // of view hierarchy.

        attachedViewRef = WeakReference(view)
        mediaUri = uri

        switchJob?.cancel()
        // A later call within the 150 ms window cancels this job, so only the last request
        // attaches.
        switchJob = getViewScope().launch {
            debugOn("start switch to ${attachedViewRef?.get()}")
            delay(150)
            // The pending fields are re-read after the delay because attachPlayerView or release
            // may have cleared them.
            val target = attachedViewRef?.get() ?: return@launch
            val targetUri = mediaUri ?: return@launch
            if (!target.isAttachedToWindow) return@launch
            attachPlayer(target, targetUri)
            attachedViewRef = null
            mediaUri = null
        }
    }

    override fun observePlayerView(): Flow<PlayerView?> {
        return viewState.map { it?.get() }
    }

    @OptIn(UnstableApi::class)
    override fun attachPlayerView(view: PlayerView) {
        // attached player view in old screen is being removed from view hierarchy, and this
        // means we should clean up.
        removeViewUri(view)

        val pendingRef = attachedViewRef
        if (pendingRef?.get() == view) {
            switchJob?.cancel()
            switchJob = null
            attachedViewRef = null
            mediaUri = null
        }

        val p = player
        if (p != null && viewState.value?.get() == view) {
            // current view is being removed

            // unassign view
            PlayerView.switchTargetView(p,view,null)
            setTargetView(null)
            p.playWhenReady = false

            // TODO check if this needs to be done synchronously
        }

        val boundRef = viewState.value
        val storedRef = attachedViewRef
        // Runs only when nothing is bound or pending. The next stacked view is attached at once,
        // and otherwise the player is released after 500 ms.
        if (boundRef?.get() == null && storedRef?.get() == null) {
            // grab the last view stored and attach it
            val next = findNextTarget()
            if (next != null) {
                val (view, uri) = next
                createPlayer()
                attachPlayer(view,uri)
                return
            }

            if (player != null) {
                detachJob?.cancel()
                detachJob = getViewScope().launch {
                    // These checks skip the release if a view was bound or queued during the
                    // delay.
                    delay(500)
                    val boundView = viewState.value?.get()
                    if (boundView != null) return@launch
                    val storedView = attachedViewRef?.get()
                    if (storedView != null) return@launch

                    release(false)
                }
            }
        }
    }

    /**
     * Flips the mute flag on each call and returns the new value, where true means muted.
     */
    override fun isReady(): Boolean {
        setMuted(!mutedState.value)

        return mutedState.value
    }

    companion object

}
