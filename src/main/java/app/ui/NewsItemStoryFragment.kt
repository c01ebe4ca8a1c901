/*
 * Shows one news story as a series of media items (images or videos) with one progress bar segment
 * per item and tap zones for stepping back and forward. The view model owns the current media
 * index. The observer in onCreateView reacts to each index change by resetting the bars, then
 * showing either an ExoPlayer video or a Picasso image. Image progress comes from a 4-second
 * ValueAnimator and video progress from a handler polling the player every 50 ms; both call
 * showNextMedia when full, which triggers the observer again. Lifecycle callbacks gate all of this
 * through isResumed, and pressing the card pauses progress until release.
 */
package app.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.viewModels
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import links.JobOfferLink
import filemanager.PersonDetailsEntity
import app.news.NewsItem
import app.dialog.BottomSheetDialog2
import app.extensions.layoutInflater
import app.extensions.setGone
import app.extensions.setVisible
import detail.page.NewsItemPageItem
import detail.page.NewsListPageItem
import app.res.ResourceIds
import app.res.StringIds
import app.ui.binding.ContainerBinding
import app.ui.binding.FrameTitleBinding
import app.ui.binding.MediaDetailBinding
import app.viewmodel2.NewsDetailViewModel
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class NewsItemStoryFragment : ComponentFragmentBase() {

    companion object

    /**
     * First media index handed to selectNewsItem; nothing in this class changes it from 0.
     */
    private var startMediaIndex: Int = 0

    /**
     * True only between onResume and onPause; playback and both progress drivers check it so
     * nothing advances while the fragment is not in the foreground.
     */
    private var isResumed: Boolean = false

    /**
     * Throws when no presenter is found, so it must only be read while the fragment sits under a
     * NewsItemPageItem.
     */
    private val pageItem: NewsItemPageItem by lazy {
        (findPresenter() as NewsItemPageItem?) ?: throw IllegalStateException("no NewsItemStoryPageItem found")
    }

    /**
     * Evaluated once; with no presenter the fallback is shown and an empty id is returned, which
     * selectNewsItem then receives.
     */
    val newsId: String by lazy {
        (findPresenter() as NewsItemPageItem?)?.newsItemId ?: run {
            showFallback()
            ""
        }
    }

    private val viewModel: NewsDetailViewModel by viewModels()

    private lateinit var binding: MediaDetailBinding

    /**
     * One segment per media item, in the same order, so a media index doubles as an index into
     * this list.
     */
    private lateinit var progressBarBindings: List<ContainerBinding>
    private var player: ExoPlayer? = null
    private var progressAnimator: ValueAnimator? = null
    /**
     * The same runnable instance is always posted, so removeCallbacks can drop any pending video
     * tick before a new one is scheduled.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    private val progressRunnable = Runnable { tickProgress() }

    @Inject
    lateinit var actionHandler: ActionRouter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // When the id is rejected, no view is built; every later step relies on viewModel.newsItem
        // having been set here.
        val valid = viewModel.selectNewsItem(newsId, startMediaIndex)
        if (!valid) {
            showFallback()
            return null
        }

        val news = viewModel.newsItem

        binding = MediaDetailBinding.inflate(inflater, container, false)

        // Cleared first so the bar holds exactly one segment per media item.
        binding.buttonBar.removeAllViews()
        progressBarBindings = news.media.map { _ ->
            ContainerBinding.inflate(binding.root.layoutInflater, binding.buttonBar, true)
        }

        val logoUrl = news.H()?.S9()
        if (logoUrl == null) {
            binding.imageView.setImageResource(ResourceIds.defaultLogo)
        } else {
            Picasso.with(binding.root.context)
                .load(logoUrl)
                .into(binding.imageView)
        }

        binding.subtitleText.text = news.H()?.name

        binding.thumbImage.setOnClickListener {
            showMoreSheet(news)
        }

        binding.previewImage.setOnClickListener { showFallback() }

        // Only the first link is shown on the card itself; the remaining links are offered in
        // showMoreSheet.
        news.links.firstOrNull()?.let {
            binding.apply {
                groupBottomsheet.setVisible()
                titleText.text = it.text
                titleText.setOnClickListener { _ -> onBottomLinkClick(it) }
            }
        } ?: run {
            binding.groupBottomsheet.setGone()
        }

        val gestureDetector = GestureDetectorCompat(requireContext(), TapListener(binding, this))
        // Pressing the card pauses progress, and releasing or cancelling resumes it, so holding a
        // finger down freezes the story; taps are then passed to the gesture detector.
        binding.topCard.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                resumeProgress()
            } else if (event.action == MotionEvent.ACTION_DOWN) {
                pauseProgress()
            }

            if (gestureDetector.onTouchEvent(event)) {
                return@setOnTouchListener true
            }

            return@setOnTouchListener view.performClick()
        }

        // On each index change all segments before the current one are filled and the rest
        // emptied; with three items and mediaIndex 2, segments 0 and 1 are full and segment 2 is
        // empty.
        viewModel.mediaIndexState.observe(viewLifecycleOwner) { (mediaIndex, viewedAll) ->
            cancelProgressAnimation()
            player?.stop()
            preloadImages()
            progressBarBindings.forEachIndexed { index, binding ->
                setProgressBarWidth(binding.child, if (index < mediaIndex) 1f else 0f)
            }
            // A non-null viewedAll means the story is finished, so the parent list page navigates
            // onward and no media is shown.
            if (viewedAll != null) {
                getPageItemOrNull()?.navigateToPage(viewedAll)
                return@observe
            }

            // An index outside the media list leaves the screen as it is.
            val item = news.media.getOrNull(mediaIndex) ?: return@observe
            val url = item.url
            if (item.isVideo()) {
                binding.videoMedia.setVisible()
                binding.imgMedia.setGone()
                // When not resumed, nothing starts here; onResume later creates the player and
                // starts progress.
                if (isResumed) {
                    if (player == null) {
                        startVideoPlayer()
                        player?.play()
                    } else {
                        val mediaItem = MediaItem.fromUri(url.orEmpty())
                        player?.let {
                            it.setMediaItem(mediaItem)
                            it.seekTo(1)
                            it.prepare()
                            it.play()
                        }
                    }
                }
            } else {
                binding.videoMedia.setGone()
                binding.imgMedia.setVisible()
                Picasso.with(binding.root.context)
                    .load(url)
                    .placeholder(ResourceIds.mediaPlaceholder)
                    .into(binding.imgMedia)
                // If not resumed, no animator exists, so resumeProgress in onResume starts the
                // animation for the current index.
                if (isResumed) {
                    showProgressFor(mediaIndex)
                }
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Stops the animator and pending ticks so they no longer touch views or the view model
        // once the view is gone.
        cancelProgressAnimation()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Runs before isResumed is cleared; pausing the player also ends the tick loop because
        // tickProgress only reschedules while playing or buffering.
        pauseProgress()
        stopVideo()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        // Set first because startProgressAnimation and tickProgress return early while it is
        // false.
        isResumed = true
        startVideoPlayer()
        resumeProgress()
        viewModel.markAsOpened()
    }

    /**
     * Progress is paused while the sheet is open and resumed by the dismiss listener, whichever
     * entry closed it.
     */
    private fun showMoreSheet(news: NewsItem) {
        val context = context ?: return
        pauseProgress()
        val dialog = BottomSheetDialog2(context)
        dialog.setContent { contentContainer ->
            news.H()?.let { author ->
                val newBinding = FrameTitleBinding.inflate(layoutInflater, contentContainer, true)
                newBinding.titleView.setText(StringIds.organizationLink)
                // Dismisses, records the organization selection with the author as content, then
                // opens a page built from the author's id.
                newBinding.containerView.setOnClickListener {
                    dialog.dismiss()
                    val params = TrackingParams(
                        AnalyticsTracker.PageKind.ORGANIZATION_DETAILS.toString(),
                        null,
                        AnalyticsTracker.ContentType.ORGANIZATION.toString(),
                        listOf(author),
                        author.getId(),
                        author.name
                    )
                    AnalyticsTracker.getInstance().trackSelectContent(AnalyticsTracker.PageKind.NEWS_STORY.toString(), params)
                    pageManager.imageCache.setOrganizationId(author.getId()).build().open()
                }
            }

            // Skips the first link, which already appears on the card.
            news.links.drop(1).forEach { link ->
                val newBinding = FrameTitleBinding.inflate(layoutInflater, contentContainer, true)
                newBinding.titleView.text = link.text
                newBinding.containerView.setOnClickListener {
                    dialog.dismiss()
                    actionHandler.createActionKindParam(AnalyticsTracker.PageKind.NEWS_STORY.toString(), link.type, link.url)
                }
            }
        }

        dialog.setOnDismissListener {
            resumeProgress()
        }

        dialog.show()
    }

    private fun onBottomLinkClick(link: JobOfferLink) {
        actionHandler.createActionKindParam(AnalyticsTracker.PageKind.NEWS_STORY.toString(), link.type, link.url)
    }

    /**
     * Records a screen view on every call, whatever the media type, but builds a player only when
     * the current item is a video. playWhenReady stays false, so playback starts only through
     * resumeProgress or an explicit play call.
     */
    @OptIn(UnstableApi::class)
    private fun startVideoPlayer() {
        val media = viewModel.currentMedia ?: return

        val tracker = AnalyticsTracker.getInstance()
        val screenType = AnalyticsTracker.ScreenType.NEWS_STORY.toString()
        val contentType = AnalyticsTracker.ContentType.NEWS_STORY.toString()
        val pageKind = AnalyticsTracker.PageKind.NEWS_STORY.toString()
        val org = viewModel.newsItem.H()?.let { listOf(it) } ?: emptyList()
        val storyTitle = viewModel.newsItem.title
        val storyId = viewModel.newsItem.getId()
        tracker.trackScreenView(TrackingParams(pageKind, screenType, contentType, org, storyId, storyTitle))

        if (media.isVideo()) {
            val player = ExoPlayer.Builder(requireContext()).build()
            player.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            player.addListener(object : Player.Listener {
                // Starts the polling loop when playback begins; tickProgress keeps rescheduling
                // itself from then on.
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    if (isPlaying) tickProgress()
                }

                override fun onEvents(player: Player, events: Player.Events) {
                    events.containsAny(Player.EVENT_IS_PLAYING_CHANGED)
                }
            })

            binding.videoMedia.setPlayer(player)
            val mediaItem = MediaItem.fromUri(media.url.orEmpty())
            player.setMediaItem(mediaItem)
            player.playWhenReady = false
            player.prepare()
            this.player = player
        }
    }

    private fun stopVideo() {
        val media = viewModel.currentMedia ?: return

        // When the current media is a video, its bar is reset to empty. Otherwise a player left
        // over from an earlier video is released.
        if (media.isVideo()) {
            player?.let {
                it.stop()
                it.release()
            }
            player = null
            binding.videoMedia.player = null
            setProgress(0f)
        } else {
            player?.release()
            player = null
        }
    }

    /**
     * Video pauses the player; an image pauses the animator so it keeps its position for resume.
     */
    private fun pauseProgress() {
        Log.i("NewsItemStoryFragment", "pauseProgress $tag")
        val media = viewModel.currentMedia ?: return

        if (media.isVideo()) {
            player?.pause()
        } else {
            progressAnimator?.pause()
        }
    }

    /**
     * For an image with no animator yet, such as one shown while paused, a fresh 4-second
     * animation starts for the current index.
     */
    fun resumeProgress() {
        Log.i("NewsItemStoryFragment", "resumeProgress $tag")
        val media = viewModel.currentMedia ?: return

        if (media.isVideo()) {
            player?.play()
        } else {
            progressAnimator?.resume() ?: run {
                showProgressFor(viewModel.mediaIndex)
            }
        }
    }

    /**
     * Warms Picasso's cache with the next media and the first media of the list's other news
     * items; videos are skipped.
     */
    private fun preloadImages() {
        getMediaItems().forEach { media ->
            if (!media.isVideo()) {
                Picasso.with(context).load(media.url).fetch()
            }
        }
    }

    /**
     * Joins the next media of this story with the list's per-story first media; either part may be
     * absent.
     */
    private fun getMediaItems(): List<PersonDetailsEntity> {
        val mainStories = listOfNotNull(viewModel.nextMedia)
        val pageItem = getPageItemOrNull()
        val newsItems = pageItem?.newsItemIds?.let { viewModel.getFirstMediaForNewsItems(it) }
        return listOf(mainStories, newsItems).filterNotNull().flatten()
    }

    private fun getPageItemOrNull(): NewsListPageItem? {
        return (findPresenter() as NewsItemPageItem?)?.parentPage as? NewsListPageItem
    }

    /**
     * Always writes to the segment of the view model's current index.
     */
    private fun setProgress(progress: Float) {
        val view = progressBarBindings[viewModel.mediaIndex].child
        setProgressBarWidth(view, progress)
    }

    /**
     * The percent width is a 0 to 1 fraction of the constrained width, and requestLayout is needed
     * for the new value to take effect.
     */
    private fun setProgressBarWidth(view: View, progress: Float) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.matchConstraintPercentWidth = progress
        view.requestLayout()
    }

    private fun showProgressFor(mediaIndex: Int) {
        val progressView = progressBarBindings[mediaIndex].child
        startProgressAnimation(progressView)
    }

    /**
     * Cancelling first keeps at most one animator running; the resume check comes afterward so an
     * old animator is stopped even when no new one may start.
     */
    private fun startProgressAnimation(progressView: View) {
        cancelProgressAnimation()
        if (!isResumed) return

        // Fills from 0 to 1 over 4000 ms; on the final frame the reference is cleared before
        // showNextMedia runs, so the observer's cancel finds no animator.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 4000
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                val width = it.animatedValue as Float
                setProgressBarWidth(progressView, width)
                if (width >= 1f) {
                    progressAnimator = null
                    viewModel.showNextMedia()
                }
            }
        }

        animator.start()
        progressAnimator = animator
    }

    /**
     * Progress is position over duration, capped at 1; at 3000 ms of a 12000 ms video the segment
     * is set to 0.25. A full bar advances the story, otherwise another tick is scheduled 50 ms
     * later as long as the player is playing or buffering.
     */
    private fun tickProgress() {
        if (!isResumed) return
        player?.let {
            val position = it.contentPosition
            val duration = it.contentDuration
            val progress = (position.toFloat() / duration).coerceAtMost(1f)
            setProgress(progress)
            if (progress >= 1f) {
                viewModel.showNextMedia()
            } else {
                progressHandler.removeCallbacks(progressRunnable)
                val isPlaying = it.isPlaying
                val isBuffering = it.playbackState == Player.STATE_BUFFERING
                if (isPlaying || isBuffering) {
                    progressHandler.postDelayed(progressRunnable, 50)
                }
            }
        }
    }

    /**
     * Stops both progress drivers: the image animator and any pending video tick.
     */
    private fun cancelProgressAnimation() {
        progressAnimator?.removeAllUpdateListeners()
        progressAnimator?.cancel()
        progressAnimator = null
        progressHandler.removeCallbacks(progressRunnable)
    }

    /**
     * Splits the card into zones: a tap in the left third goes back, anywhere else goes forward.
     * With a 900 px card the margin is 300, so x = 250 goes back and x = 300 goes forward.
     */
    class TapListener(private val binding: MediaDetailBinding, private val fragment: NewsItemStoryFragment) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Claiming the down event keeps the detector tracking the gesture, so onSingleTapUp is
         * delivered.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val margin = binding.topCard.width / 3
            if (e.x < margin) {
                fragment.viewModel.showPreviousMedia()
            } else {
                fragment.viewModel.showNextMedia()
            }
            return true
        }
    }
}
