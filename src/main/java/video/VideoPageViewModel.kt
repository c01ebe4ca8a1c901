/*
 * Controls a video page. On creation it checks whether the viewer may access the page's event
 * date, and it keeps a LiveData page state updated with a loading flag, dialog messages and an
 * access state. Both the access check and the access request collect an interactor flow in
 * viewModelScope and pass each emitted DataState to applyAccess, which turns a reported status
 * into an access state. Separately, the class owns at most one ExoPlayer. ensureVideoPlayer
 * creates it, updateVideoPlayer loads and positions it, and releaseVideoPlayer tears it down, so
 * updateVideoPlayer does nothing unless ensureVideoPlayer ran first.
 */
package video

import app.access.AccessLevel
import app.accessprovider.AccessItem
import app.accessprovider.EventDateAccessItem
import app.accessprovider.EventDateCheckAccessInteractor
import app.accessprovider.EventDateRequestAccessInteractor
import android.content.Context
import android.util.Log
import androidx.annotation.OptIn
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import de.elmenex.messeapp.core.legacy.match.data.ApiUserRestrictedAreaAccessStatus
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.messaging.DataState
import app.res.AppHolder
import app.res.StringIds

class VideoPageViewModel(
    private val eventDateCheckAccessInteractor: EventDateCheckAccessInteractor,
    private val eventDateRequestAccessInteractor: EventDateRequestAccessInteractor,
    private val videoUrl: String,
    private val accessProvider: AccessItem?,
) : ViewModel() {
    /**
     * Null until ensureVideoPlayer runs and again after releaseVideoPlayer; only this class
     * assigns it, while callers read it.
     */
    var videoPlayer: ExoPlayer? = null
        private set

    /**
     * Starts from a default VideoPageState, and each state change shown here stores a copy of the
     * current value.
     */
    private val mutableState = MutableLiveData(VideoPageState())
    val state: LiveData<VideoPageState>
        get() = mutableState

    private val repository = AppHolder.service.userProfileRepository

    init {
        // Runs from init so the access check starts as soon as the ViewModel exists, before any
        // view observes state.
        checkAccess()
    }

    private fun checkAccess() {
        val oldState = mutableState.value ?: return
        // Copying the property into a local val lets the smart cast to EventDateAccessItem work.
        // An AccessItem of any other subtype matches no branch and leaves the state untouched.
        when (val accessProvider = accessProvider) {
            is EventDateAccessItem -> eventDateCheckAccessInteractor.execute(accessProvider.eventDate)
                .onEach { dataState ->
                    oldState.appendDataStateDialog(dataState.message)
                    applyAccess(accessProvider, dataState)
                }.catch { t ->
                    Log.e(LOG_TAG, "checkAccess error", t)
                    // On a flow failure, messages are cleared and loading stops, and the rest of
                    // the state comes from the snapshot taken when the check started.
                    oldState.clearMessages()
                    mutableState.value = oldState.copy(isLoading = false)
                }.launchIn(viewModelScope)
            // Without an access provider the video is freely accessible.
            null -> mutableState.value = oldState.copy(
                isLoading = false,
                accessStatus = AccessState.AccessGranted,
            )
        }
    }

    // Maps the reported access status to the access state shown on the page.
    private fun applyAccess(
        accessProvider: AccessItem,
        dataState: DataState<ApiUserRestrictedAreaAccessStatus>,
    ) {
        val oldState = mutableState.value ?: return
        // Example: a TICKET-level item reported as UNAUTHORIZED becomes AccessMissing(name,
        // Ticket(url)), with the URL read from string resources. A CONTINGENT item reported as
        // REQUESTED becomes AccessMissing(name, Contingent(requested = true)).
        val newAccessStatus = when (dataState.data) {
            ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED -> {
                val accessKind = when (accessProvider.accessProvider2) {
                    AccessLevel.BACKOFFICE -> AccessKind.Backoffice(requested = false)
                    AccessLevel.CONTINGENT -> AccessKind.Contingent(requested = false)
                    AccessLevel.TICKET -> AccessKind.Ticket(AppUtils.resString(StringIds.ticketUrl))
                    AccessLevel.PUBLIC -> throw IllegalStateException()
                }
                AccessState.AccessMissing(accessProvider.name, accessKind)
            }

            ApiUserRestrictedAreaAccessStatus.GRANTED -> AccessState.AccessGranted
            ApiUserRestrictedAreaAccessStatus.REQUESTED -> {
                // Any level other than CONTINGENT is shown as a pending back-office request.
                val accessKind = when (accessProvider.accessProvider2) {
                    AccessLevel.CONTINGENT -> AccessKind.Contingent(requested = true)
                    else -> AccessKind.Backoffice(requested = true)
                }
                AccessState.AccessMissing(accessProvider.name, accessKind)
            }

            // With no status in this emission, the access status becomes null. Messages are
            // cleared only once loading has finished.
            null -> {
                if (!dataState.isLoading) {
                    oldState.clearMessages()
                }
                null
            }
        }
        // isLoading mirrors the loading flag, so the spinner stays up while the interactor
        // still emits loading states.
        mutableState.value = oldState.copy(
            isLoading = dataState.isLoading,
            accessStatus = newAccessStatus,
        )
    }

    @OptIn(UnstableApi::class)
    fun ensureVideoPlayer(context: Context, isPlaying: Boolean) {
        // Repeated calls keep the existing player and ignore the new context and isPlaying values.
        if (videoPlayer != null) return
        videoPlayer = ExoPlayer.Builder(context).build().apply {
            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            playWhenReady = isPlaying
        }
    }

    fun onEvent(event: ViewEvent) {
        when (event) {
            // Dismissing re-runs the access check, and Retry sends a new access request.
            ViewEvent.Dismiss -> checkAccess()
            ViewEvent.Retry -> requestAccess()
        }
    }

    fun requestAccess() {
        val oldState = mutableState.value ?: return
        // With no access item this returns without touching state, whereas checkAccess marks
        // access as granted in that case.
        val accessProvider = accessProvider ?: return
        when (accessProvider) {
            is EventDateAccessItem -> eventDateRequestAccessInteractor.execute(accessProvider.eventDate)
                .onEach { dataState ->
                    oldState.appendDataStateDialog(dataState.message)
                    applyAccess(accessProvider, dataState)
                }.catch { t ->
                    Log.e(LOG_TAG, "requestAccess error", t)
                    oldState.clearMessages()
                    mutableState.value = oldState.copy(isLoading = false)
                }.launchIn(viewModelScope)
        }
    }

    fun releaseVideoPlayer() {
        // Clearing the reference after release lets a later ensureVideoPlayer call build a fresh
        // player.
        videoPlayer?.stop()
        videoPlayer?.release()
        videoPlayer = null
    }

    fun updateVideoPlayer(playbackPosition: Long, autoplay: Boolean) {
        // Sets and prepares the media item again on every call, then seeks to the given position.
        // If there is no player, every call below does nothing.
        val mediaItem = MediaItem.fromUri(videoUrl)
        videoPlayer?.setMediaItem(mediaItem)
        videoPlayer?.prepare()
        videoPlayer?.seekTo(playbackPosition)

        // Without autoplay, whether playback starts depends on the playWhenReady value set when
        // the player was built.
        if (autoplay) {
            videoPlayer?.play()
        }
    }

    companion object {
        /**
         * Lets ViewModelProvider create this ViewModel with a URL and access item supplied at
         * runtime. The unchecked cast assumes the requested modelClass is VideoPageViewModel.
         */
        fun provideFactory(
            assistedFactory: AssistedFactory,
            videoUrl: String,
            accessProvider: AccessItem?,
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(videoUrl, accessProvider) as T
                }
            }

        private const val LOG_TAG = "VideoPageViewModel"
    }

    interface AssistedFactory {
        fun create(videoUrl: String, accessProvider: AccessItem?): VideoPageViewModel
    }

    /**
     * Describes how missing access can be obtained. Requested marks a request that is already
     * pending, and Ticket carries the ticket URL read from resources.
     */
    sealed class AccessKind {

        data class Backoffice(
            val requested: Boolean,
        ) : AccessKind()

        data class Contingent(
            val requested: Boolean,
        ) : AccessKind()

        data class Ticket(
            val ticketUrl: String,
        ) : AccessKind()
    }

    /**
     * applyAccess sets either a granted state or a missing state that carries the item's name and
     * access kind, or null while no status is known.
     */
    sealed class AccessState {

        object AccessGranted : AccessState()

        data class AccessMissing(
            val name: String,
            val accessKind: AccessKind,
        ) : AccessState()
    }
}
