/*
 * Shows one video page. The view model is built from the hosting VideoPageItem's URL and playback
 * source, and it owns the player; the fragment attaches that player to the inflated layout and
 * redraws on each observed VideoPageState, showing either the player or an access panel. The
 * fullscreen button forces the opposite orientation, and an OrientationListener lifts that lock
 * once the device is physically turned to match. While in landscape, back rotates to portrait
 * instead of leaving. The screen is kept on from onStart to onStop, playback pauses on stop, and
 * the player is released when the view is destroyed.
 */
package video

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.extensions.isLandscape
import app.extensions.setGone
import app.extensions.setVisible
import app.res.AppSettings
import app.res.AppStrings
import app.res.ResourceIds
import app.res.TopicManager
import app.ui.binding.PlayerBinding
import de.elmenex.messeapp.core.legacy.activities.FullscreenActivity
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.OrientationListener
import javax.inject.Inject
import video.VideoPageViewModel.AccessKind
import video.VideoPageViewModel.AccessState.AccessGranted
import video.VideoPageViewModel.AccessState.AccessMissing

class VideoFragment : BaseVideoFragment() {
    companion object

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var topicManager: TopicManager

    @Inject
    lateinit var viewModelFactory: VideoPageViewModel.AssistedFactory

    /**
     * Created on first access, and the factory reads the hosting VideoPageItem with !!. The first
     * access, in onViewCreated, therefore needs findPresenter to return that item, or it throws.
     */
    private val viewModel: VideoPageViewModel by viewModels { createViewModelFactory() }
    private lateinit var binding: PlayerBinding

    /**
     * Created lazily and reports the sensor orientation to onOrientationChanged. It is enabled
     * only by lockLandscape or lockPortrait, and disabled when the lock is released or the view is
     * destroyed.
     */
    private val orientationHelper: OrientationListener by lazy {
        OrientationListener(requireContext(), 3, ::onOrientationChanged)
    }

    /**
     * Reflects the orientation the host activity currently displays, not the raw sensor reading.
     */
    private val isLandscape: Boolean
        get() = hostActivity.isLandscape

    fun getLayoutType(): Int {
        return 2
    }

    /**
     * Chooses between a forced landscape lock and a plain USER request, based on how the device is
     * physically held.
     */
    private fun lockLandscape() {
        val isLandscape = listOf(
            OrientationListener.ScreenOrientation.LANDSCAPE,
            OrientationListener.ScreenOrientation.REVERSED_LANDSCAPE,
        ).contains(orientationHelper.currentOrientation)
        // Example: device held upright gives a forced LANDSCAPE. Device already held in reversed
        // landscape gives USER, so the screen follows the sensor and no lock has to be lifted.
        hostActivity.requestedOrientation = if (isLandscape) ActivityInfo.SCREEN_ORIENTATION_USER
        else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // With system auto-rotate off the listener stays off, so a forced lock is lifted only by a
        // later lock call.
        if (isAutoRotateEnabled) {
            orientationHelper.enable()
        }
    }

    /**
     * Mirror of lockLandscape, but only plain PORTRAIT counts as already upright; every other
     * reading forces PORTRAIT.
     */
    private fun lockPortrait() {
        val isPortrait = orientationHelper.currentOrientation == OrientationListener.ScreenOrientation.PORTRAIT
        hostActivity.requestedOrientation = if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_USER
        else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (isAutoRotateEnabled) {
            orientationHelper.enable()
        }
    }

    /**
     * A missing setting reads as 0, which is treated as auto-rotate off.
     */
    private val isAutoRotateEnabled: Boolean
        get() = Settings.System.getInt(hostActivity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val page = findPresenter<VideoPageItem>()!!
        return VideoPageViewModel.provideFactory(viewModelFactory, page.videoUrl, page.playbackSource)
    }

    private fun bindState(binding: PlayerBinding, state: VideoPageState) {
        // Both groups are hidden first, so each state shows at most one group, and a loading state
        // shows only the progress bar.
        binding.playerView.useController = true
        binding.progressBar.isVisible = state.isLoading

        for (view in listOf(binding.mediaGroup, binding.statusGroup)) {
            view.setGone()
        }

        if (state.isLoading) return

        when (val currentState = state.accessStatus) {
            AccessGranted -> {
                binding.playerView.useController = true
                binding.mediaGroup.setVisible()
                // Runs each time a granted state is observed, passing 0L and true to the view
                // model's player.
                viewModel.updateVideoPlayer(0L, true)
            }

            is AccessMissing -> {
                // Hides the player controls while the access panel is shown.
                binding.playerView.useController = false

                binding.statusGroup.setVisible()
                // The status's name is formatted into the access info text.
                binding.subtitleText.text = AppUtils.resFormat(AppStrings.videoAccessInfo, currentState.name)

                when (val currentAccessKind = currentState.accessKind) {
                    is AccessKind.Ticket -> {
                        binding.startIcon.setImageResource(ResourceIds.videoTicketIcon)
                        binding.captionText.setText(AppStrings.videoTicketAction)
                        // The captured value is a Ticket, so the cast in openAccessLink holds for
                        // this listener.
                        binding.captionText.setOnClickListener { openAccessLink(currentAccessKind, it) }
                    }

                    is AccessKind.Backoffice -> {
                        binding.startIcon.setImageResource(ResourceIds.videoAccessIcon)
                        // After a request has been sent, the caption shows the requested text and
                        // is disabled, so its click listener does not fire.
                        binding.captionText.isEnabled = !currentAccessKind.requested
                        binding.captionText.setText(
                            if (currentAccessKind.requested) AppStrings.videoAccessRequested
                            else AppStrings.videoRequestAccess,
                        )
                        binding.captionText.setOnClickListener { onDismissClick(it) }
                        binding.actionButton.setOnClickListener { onRetryClick(it) }
                    }

                    is AccessKind.Contingent -> {
                        binding.startIcon.setImageResource(ResourceIds.videoAccessIcon)
                        binding.captionText.isEnabled = !currentAccessKind.requested
                        binding.captionText.setText(
                            if (currentAccessKind.requested) AppStrings.videoAccessRequested
                            else AppStrings.videoRequestAccess,
                        )
                        binding.captionText.setOnClickListener { onSettingsClick(it) }
                        binding.actionButton.setOnClickListener { onHelpClick(it) }
                    }
                }
            }

            // A status that is not yet known leaves both groups hidden.
            null -> Unit
        }
    }

    /**
     * The cast holds only for Ticket; only the Ticket branch of bindState registers this handler.
     */
    private fun openAccessLink(accessKind: AccessKind, view: View) {
        AppUtils.openUrl((accessKind as AccessKind.Ticket).ticketUrl)
    }

    /**
     * Sends Dismiss to the view model; the clicked view is not used.
     */
    private fun onDismissClick(view: View) {
        viewModel.onEvent(ViewEvent.Dismiss)
    }

    private fun onRetryClick(view: View) {
        viewModel.onEvent(ViewEvent.Dismiss)
    }

    private fun onSettingsClick(view: View) {
        viewModel.onEvent(ViewEvent.Dismiss)
    }

    private fun onHelpClick(view: View) {
        viewModel.onEvent(ViewEvent.Dismiss)
    }

    /**
     * The fullscreen flag is ignored. The direction comes from the displayed orientation:
     * landscape locks portrait, anything else locks landscape.
     */
    private fun onFullscreenToggled(fullscreen: Boolean) {
        when {
            isLandscape -> lockPortrait()
            else -> lockLandscape()
        }
    }

    // Releases the orientation lock once the device is physically turned into the locked orientation.
    private fun onOrientationChanged(key: OrientationListener.ScreenOrientation) {
        val isPortraitLocked = hostActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val isLandscapeLocked = hostActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        val isPortrait = key == OrientationListener.ScreenOrientation.PORTRAIT
        val isLandscape = listOf(
            OrientationListener.ScreenOrientation.LANDSCAPE,
            OrientationListener.ScreenOrientation.REVERSED_LANDSCAPE,
        ).contains(key)

        // Example: lockLandscape forced LANDSCAPE, then the user turns the device to reversed
        // landscape. isLandscapeLocked and isLandscape are both true, so the request becomes USER
        // and the listener stops. A USER request matches neither flag and is left alone.
        if (isPortraitLocked && isPortrait || isLandscapeLocked && isLandscape) {
            hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            orientationHelper.disable()
        }
    }

    override fun isBackAllowed(): Boolean {
        // In landscape the back press is consumed by rotating to portrait, and false keeps the
        // page open.
        return if (isLandscape) {
            lockPortrait()
            false
        } else {
            // In portrait, the binding root is removed from the window's root view, when that is a
            // ViewGroup, before the base class decides.
            val rootView = this.getView()?.rootView
            if (rootView is ViewGroup) {
                rootView.removeView(binding.root)
            }
            super.isBackAllowed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only a FullscreenActivity host has its system bars toggled; landscape hides them,
        // portrait shows them.
        val activity = activity as? FullscreenActivity ?: return
        if (isLandscape) {
            activity.hideSystemBars()
        } else {
            activity.showSystemBars()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        (hostActivity as? FullscreenActivity)?.autoHideEnabled = false

        // Not attached here; the fragment framework adds the returned root to the container.
        binding = PlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reading the lazy property here creates the listener if it was never used, then disables
        // it so no callbacks follow.
        orientationHelper.disable()
        viewModel.releaseVideoPlayer()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so the screen stays on only while the fragment is started.
        AppUtils.setKeepScreenOn(true)
    }

    override fun onStop() {
        super.onStop()
        // The ?. skips the pause when no player exists yet.
        viewModel.videoPlayer?.pause()
        AppUtils.setKeepScreenOn(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // First access to the view model, which runs createViewModelFactory and then sets up the
        // player.
        viewModel.ensureVideoPlayer(view.context, true)
        binding.playerView.player = viewModel.videoPlayer
        binding.playerView.setFullscreenButtonClickListener(::onFullscreenToggled)

        // The observer is tied to the view lifecycle, so bindState stops after onDestroyView and
        // uses the binding of the current view.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            bindState(binding, state)
        }
    }
}
