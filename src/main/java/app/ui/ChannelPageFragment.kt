/*
 * Shows one channel's video player with its loading, access and error states. It uses either a
 * portrait layout with a swipe-to-refresh list or a full-screen landscape player, chosen from the
 * current orientation. A ChannelPageViewModel built from the channelId and isRestricted arguments
 * owns the player and the loading status. A ChannelPageSectionsViewModel, built from an injected
 * assisted factory and the tracking of a found ChannelPageItem, is told which event date to load.
 * Each status change redraws the active layout and reschedules a reload timed to the next event
 * date. Switching orientation sets isTogglingFullscreen, so the lifecycle callbacks keep the
 * player and skip the reload until onStart clears the flag.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.access.AccessLevel
import app.event4.CachedAccount
import app.extensions.layoutInflater
import app.extensions.setGone
import app.extensions.setVisible
import app.pageitems2.ChannelPageItem
import app.res.MainResourceIds
import app.ui.binding.MediaListBinding
import app.ui.binding.PlayerProgressBinding
import app.viewmodel.withCreationCallback
import app.viewmodel2.ChannelPageSectionsViewModel
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.match.data.ApiUserRestrictedAreaAccessStatus
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.viewmodels.ChannelPageViewModel
import de.elmenex.messeapp.core.legacy.viewmodels.ChannelPageViewModel.ChannelLoadingStatus
import javax.inject.Inject
import kotlin.math.max

/**
 * The class is open so it can be subclassed; newInstance builds the argument bundle that the lazy
 * properties below read.
 */
open class ChannelPageFragment : HiltDialogFragmentBase() {

    @Inject
    lateinit var sectionsViewModelFactory: ChannelPageSectionsViewModel.AssistedFactory

    /**
     * Only one of binding and landscapeBinding is assigned per view, depending on which layout
     * onViewCreated sets up.
     */
    private var binding: MediaListBinding? = null
    private var landscapeBinding: PlayerProgressBinding? = null

    private val layoutId: Int = MainResourceIds.channelPageLayout

    /**
     * Read on first access; throws IllegalStateException if the fragment was created without a
     * channelId argument.
     */
    private val channelId: String by lazy {
        checkNotNull(arguments?.getString("channelId")) { "Missing argument 'channelId'" }
    }
    /**
     * Falls back to true only when arguments is null; if arguments exist but lack the key,
     * getBoolean returns false.
     */
    private val isRestricted: Boolean by lazy {
        arguments?.getBoolean("isRestricted") ?: true
    }

    /**
     * The creation callback passes channelId and isRestricted to the assisted factory, so both
     * lazies are first read when the model is created.
     */
    private val channelModel: ChannelPageViewModel by viewModels(
        extrasProducer = { defaultViewModelCreationExtras.withCreationCallback { f: ChannelPageViewModel.ChannelPageViewModelFactory -> f.create(channelId, isRestricted) } }
    )


    /**
     * Built on first access; throws IllegalStateException when findPresenter returns no
     * ChannelPageItem, otherwise passes the item's tracking to the factory along with channelId.
     */
    private val sectionsModel: ChannelPageSectionsViewModel by viewModels(
        factoryProducer = {
            val item = findPresenter<ChannelPageItem>()
                ?: error("no ChannelPageItem found")

            ChannelPageSectionsViewModel.provideFactory(
                sectionsViewModelFactory,
                channelId,
                item.getTracking()
            )
        }
    )

    /**
     * Main-looper handler used only for the delayed reload; passing null to
     * removeCallbacksAndMessages clears every pending post.
     */
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())

    // Reloads the channel details once the switch to the next event date is due.
    private fun scheduleEventRefresh() {
        // Drops any earlier scheduled reload, so at most one is pending after each status change.
        handler.removeCallbacksAndMessages(null)

        val eventDateInfo = channelModel.eventDateInfo
        val currentEventDate = eventDateInfo?.currentEventDate
        // Without a next event date there is nothing to wait for, so nothing is scheduled.
        val nextEventDate = eventDateInfo?.nextEventDate ?: return
        val realm = hostActivity?.realm

        val currentAccount = if (currentEventDate != null) {
            realm?.where(CachedAccount::class.java)
                ?.equalTo("realmId", currentEventDate.id)
                ?.findFirst()
        } else {
            null
        }

        val nextAccount = realm?.where(CachedAccount::class.java)
            ?.equalTo("realmId", nextEventDate.id)
            ?.findFirst()

        // This uses the current account's end date, or 0 when there is no current date or cached
        // account, so the next date's start alone decides.
        val earliestEnd = currentAccount?.endDate?.time ?: 0L
        // If the next date has no cached account or start date, no reload is scheduled.
        val nextEnd = nextAccount?.startDate?.time ?: return

        // Example: current end 1,000 and next start 5,000 give 5,000; with a clock of 4,000 the
        // reload runs after 1,000 ms.
        val updateTime = max(earliestEnd, nextEnd)

        // A time already passed gives a negative delay and schedules nothing, e.g. update time
        // 5,000 with clock 6,000 gives -1,000; a delay of exactly 0 still posts.
        val delay = updateTime - System.currentTimeMillis()
        if (delay >= 0) {
            handler.postDelayed({
                channelModel.loadChannelDetails()
            }, delay)
        }
    }

    /**
     * The flag is set before the orientation request, so the lifecycle callbacks that run for the
     * following view rebuild keep the player and skip reloading.
     */
    private fun enterFullscreen() {
        channelModel.isTogglingFullscreen = true
        val activity = hostActivity
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        activity.supportActionBar?.hide()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Clears the immersive flags and forces portrait, also flagging the toggle so the player
     * survives the rebuild.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun exitFullscreen() {
        channelModel.isTogglingFullscreen = true
        val activity = hostActivity
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = 0
        activity.supportActionBar?.show()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Reads the host activity's actual configuration, so onViewCreated picks the layout from the
     * real orientation.
     */
    private fun isLandscape(): Boolean =
        hostActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Inflates the player layout and attaches it to the root view instead of binding the
     * fragment's own view, and gives it the model's player instance.
     */
    private fun setupLandscapePlayer(view: View, playbackPosition: Long, isPlaying: Boolean) {
        @Suppress("DEPRECATION")
        hostActivity.window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)

        val landscapeBinding = PlayerProgressBinding.inflate(view.layoutInflater, view.rootView as ViewGroup, true)

        landscapeBinding.playerView.player = channelModel.videoPlayer
        landscapeBinding.playerView.setFullscreenButtonClickListener { exitFullscreen() }

        // Every status starts with controls off and the spinner hidden, and the branch re-enables
        // what applies. NO_ACCESS and ERROR leave full screen, since this observer handles only
        // the player and spinner.
        channelModel.channelLoadingStatusLiveData.observe(viewLifecycleOwner) { status ->
            landscapeBinding.playerView.useController = false
            landscapeBinding.playerProgress.setGone()

            scheduleEventRefresh()

            when (status) {
                ChannelLoadingStatus.INIT,
                ChannelLoadingStatus.LOADING,
                ChannelLoadingStatus.LOADING_ACCESS -> {
                    Log.i("ChannelPageFragment", "landscape - progress visible")
                    landscapeBinding.playerProgress.setVisible()
                }
                ChannelLoadingStatus.LOADING_INFO -> Unit
                ChannelLoadingStatus.DONE -> {
                    landscapeBinding.playerView.useController = true
                    // Restores the position and play state read in onViewCreated each time DONE
                    // arrives.
                    channelModel.updateVideoPlayer(playbackPosition, isPlaying)
                }
                ChannelLoadingStatus.NO_ACCESS,
                ChannelLoadingStatus.ERROR -> exitFullscreen()
            }
        }

        this.landscapeBinding = landscapeBinding
    }

    /**
     * Binds to the fragment's already inflated view, then drives all state groups from the loading
     * status.
     */
    private fun setupPortraitView(view: View, playbackPosition: Long, isPlaying: Boolean) {
        val binding = MediaListBinding.bind(view)

        binding.playerView.player = channelModel.videoPlayer
        binding.playerView.setFullscreenButtonClickListener { enterFullscreen() }

        binding.swipeRefresh.setOnRefreshListener {
            channelModel.loadChannelDetails()
        }

        // Hides every state view first, so each branch only needs to show its own.
        channelModel.channelLoadingStatusLiveData.observe(viewLifecycleOwner) { status ->
            listOf(
                binding.secondProgress,
                binding.firstProgress,
                binding.secondaryGroup,
                binding.primaryGroup,
                binding.recyclerView
            ).forEach { it.setGone() }
            binding.playerView.useController = false

            // Each status update asks the sections model to load the current event date, so the
            // list follows a date switch after a scheduled reload.
            channelModel.eventDateInfo?.currentEventDate?.let { eventDate ->
                getSectionsViewModel().loadEventDate(eventDate.id)
            }
            channelModel.channelName?.let { setActionBarTitle(it) }

            scheduleEventRefresh()

            Log.i("ChannelPageFragment", "portrait - loading status: $status")

            when (status) {
                ChannelLoadingStatus.INIT,
                ChannelLoadingStatus.LOADING -> {
                    binding.secondProgress.setVisible()
                    binding.firstProgress.setVisible()
                }
                ChannelLoadingStatus.LOADING_ACCESS -> {
                    binding.secondProgress.setVisible()
                    binding.recyclerView.setVisible()
                }
                ChannelLoadingStatus.LOADING_INFO -> {
                    binding.firstProgress.setVisible()
                }
                ChannelLoadingStatus.DONE -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.recyclerView.setVisible()
                    binding.playerView.useController = true

                    channelModel.updateVideoPlayer(playbackPosition, isPlaying)
                }
                ChannelLoadingStatus.NO_ACCESS -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.recyclerView.setVisible()
                    binding.primaryGroup.setVisible()
                    // Resets the player to position 0 and not playing, because access was refused.
                    channelModel.updateVideoPlayer(0L, false)

                    val eventDate = channelModel.eventDateInfo?.currentEventDate

                    binding.firstText.text = AppUtils.resFormatString(app.res.StringIds.eventDateFormat, eventDate?.name)

                    // Ticket dates get a ticket icon and button. Any other provider gets the lock
                    // icon and a request button, which is disabled once the request is granted or
                    // pending.
                    if (eventDate?.accessProvider == AccessLevel.TICKET) {
                        binding.firstImage.setImageResource(app.res.ResourceIds.ticketIcon)
                        binding.titleText.setText(app.res.StringIds.ticketButtonText)
                    } else {
                        binding.firstImage.setImageResource(app.res.ResourceIds.lockIcon)
                        when (channelModel.eventDateAccessStatus) {
                            ApiUserRestrictedAreaAccessStatus.GRANTED,
                            ApiUserRestrictedAreaAccessStatus.REQUESTED -> {
                                binding.titleText.setText(app.res.StringIds.requestSentText)
                                binding.titleText.isEnabled = false
                            }
                            else -> {
                                binding.titleText.setText(app.res.StringIds.requestAccessText)
                                binding.titleText.isEnabled = true
                            }
                        }
                    }
                }
                ChannelLoadingStatus.ERROR -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.secondaryGroup.setVisible()
                }
            }
        }

        // Reads the provider at click time: BACKOFFICE sends an access request, TICKET opens the
        // first ticket URL if one exists, and anything else, including a null date, does nothing.
        binding.titleText.setOnClickListener {
            val eventDate = channelModel.eventDateInfo?.currentEventDate
            when (eventDate?.accessProvider) {
                AccessLevel.BACKOFFICE -> {
                    channelModel.createAccessRequest()
                }
                AccessLevel.TICKET -> {
                    eventDate?.ticketUrls?.firstOrNull()?.let { ticketUrl ->
                        AppUtils.openUrl(ticketUrl)
                    }
                }
                else -> Unit
            }
        }

        // The retry button in the error group reloads the channel.
        binding.button.setOnClickListener {
            channelModel.loadChannelDetails()
        }

        this.binding = binding
    }

    fun getSectionType(): Int = 14

    override fun getSectionsViewModel(): ChannelPageSectionsViewModel = sectionsModel

    /**
     * In landscape, back leaves full screen and is consumed; only in portrait does the base class
     * decide.
     */
    override fun isBackAllowed(): Boolean {
        if (isLandscape()) {
            exitFullscreen()
            return false
        }
        return super.isBackAllowed()
    }

    override val layoutResId: Int
        get() = layoutId


    /**
     * During a toggle, the player and the pending reload are kept for the rebuilt view; otherwise
     * both are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!channelModel.isTogglingFullscreen) {
            channelModel.releaseVideoPlayer()
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Saved only when a player exists; otherwise onViewCreated falls back to position 0 and
     * playing.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        channelModel.videoPlayer?.let { player ->
            outState.putLong("playbackPosition", player.currentPosition)
            outState.putBoolean("isPlaying", player.isPlaying)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * onStart runs after onViewCreated, so the rebuilt view still sees the flag set. Clearing it
     * here lets later teardown release the player normally.
     */
    override fun onStart() {
        super.onStart()
        channelModel.isTogglingFullscreen = false
        AppUtils.setKeepScreenOn(true)
    }

    override fun onStop() {
        super.onStop()
        // During a toggle, the player keeps playing and the screen stays on across the stop.
        if (channelModel.isTogglingFullscreen) return
        channelModel.videoPlayer?.pause()
        AppUtils.setKeepScreenOn(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Defaults on first creation are position 0 and playing; the same pair goes to
        // ensureVideoPlayer and to the chosen layout.
        val playbackPosition = savedInstanceState?.getLong("playbackPosition", 0L) ?: 0L
        val playWhenReady = savedInstanceState?.getBoolean("isPlaying", true) ?: true

        channelModel.ensureVideoPlayer(view.context, playWhenReady)

        if (isLandscape()) setupLandscapePlayer(view, playbackPosition, playWhenReady)
        else setupPortraitView(view, playbackPosition, playWhenReady)

        Log.i("ChannelPageFragment", "isTogglingFullscreen: ${channelModel.isTogglingFullscreen}   eventDateInfo == null: ${channelModel.eventDateInfo == null}")
        // After a toggle, the model's existing state is reused, so only a fresh view starts
        // loading.
        if (!channelModel.isTogglingFullscreen) {
            channelModel.loadChannelDetails()
        }

        // The base implementation runs last, after the layouts and observers are set up.
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {

        /**
         * Use this factory to create the fragment, because it supplies the arguments that the lazy
         * properties require.
         */
        fun newInstance(channelId: String, isRestricted: Boolean): ChannelPageFragment {
            return ChannelPageFragment().apply {
                arguments = bundleOf(
                    "channelId" to channelId,
                    "isRestricted" to isRestricted
                )
            }
        }
    }
}
