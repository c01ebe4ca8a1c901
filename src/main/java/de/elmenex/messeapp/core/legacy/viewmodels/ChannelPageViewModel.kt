/*
 * Backs a channel page: it loads a channel's stream URL, name and event date, decides whether the
 * user may watch, and drives one ExoPlayer from the result. loadChannelDetails and
 * createAccessRequest post progress through channelLoadingStatusLiveData and set
 * eventDateAccessStatus. getChannelUrl hides the URL while that status is NO_ACCESS or
 * LOADING_ACCESS. updateVideoPlayer compares it with currentMediaUrl to load, clear or keep the
 * media. ensureVideoPlayer builds the player at most once until releaseVideoPlayer drops it.
 */
package de.elmenex.messeapp.core.legacy.viewmodels

import android.content.Context
import android.util.Log
import androidx.annotation.OptIn
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import app.access.AccessLevel
import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.res.AppHolder
import app.result.MeetingService
import app.result.getOrNull
import de.elmenex.messeapp.core.legacy.match.data.ApiUserRestrictedAreaAccessStatus
import de.elmenex.messeapp.core.legacy.match.data.ChannelFirstEventDateResponseJson
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChannelPageViewModel(
    private val channelId: String,
    private val isRestricted: Boolean,
    private val meetingService: MeetingService,
) : ViewModel() {

    companion object {
        const val TAG = "ChannelPageViewModel"
    }

    /**
     * LOADING marks a first load and LOADING_INFO a reload once eventDateInfo is already set.
     */
    enum class ChannelLoadingStatus {
        INIT,
        LOADING,
        DONE,
        NO_ACCESS,
        LOADING_ACCESS,
        LOADING_INFO,
        ERROR,
    }

    interface ChannelPageViewModelFactory {
        fun create(channelId: String, isRestricted: Boolean): ChannelPageViewModel
    }

    /** True if fullscreen toggling is in progress. */
    var isTogglingFullscreen = false

    private val _channelLoadingStatusLiveData: MutableLiveData<ChannelLoadingStatus> = MutableLiveData()
    val channelLoadingStatusLiveData: LiveData<ChannelLoadingStatus> = _channelLoadingStatusLiveData

    /**
     * Starts as UNAUTHORIZED and is only rewritten for event dates whose accessProvider is not
     * PUBLIC; a missing backend status also falls back to UNAUTHORIZED.
     */
    var eventDateAccessStatus = ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED
        private set

    var channelName: String? = null
        private set

    /**
     * channelUrl is the stream found by the last load, while currentMediaUrl is what the player
     * was last given, so updateVideoPlayer can skip redundant reloads.
     */
    private var channelUrl: String? = null
    private var currentMediaUrl: String? = null

    val userProfileHelper: UserProfileRepository = AppHolder.getService().getUserProfileRepository()

    /** To get the theoretical url of the channel. */
    private fun getChannelUrl(): String? {
        // Gives the URL for any other status, including a null status before anything has been
        // posted, so a loaded URL with status NO_ACCESS yields null and the player gets cleared.
        channelUrl?.let {
            if (_channelLoadingStatusLiveData.value !in listOf(
                    ChannelLoadingStatus.NO_ACCESS,
                    ChannelLoadingStatus.LOADING_ACCESS
                )
            ) {
                return it
            }
        }
        return null
    }

    /**
     * REQUESTED maps to NO_ACCESS like UNAUTHORIZED, so a pending request still keeps the stream
     * hidden.
     */
    private fun handleEventDateAccessStatusUpdate() {
        when (eventDateAccessStatus) {
            ApiUserRestrictedAreaAccessStatus.GRANTED -> _channelLoadingStatusLiveData.postValue(ChannelLoadingStatus.DONE)
            ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED -> _channelLoadingStatusLiveData.postValue(ChannelLoadingStatus.NO_ACCESS)
            ApiUserRestrictedAreaAccessStatus.REQUESTED -> _channelLoadingStatusLiveData.postValue(ChannelLoadingStatus.NO_ACCESS)
        }
    }

    fun createAccessRequest() {
        // Does nothing until loadChannelDetails has found a current event date.
        eventDateInfo?.currentEventDate?.let { eventDate ->
            viewModelScope.launch {
                // Posting LOADING_ACCESS first makes getChannelUrl return null while the request
                // runs.
                _channelLoadingStatusLiveData.postValue(ChannelLoadingStatus.LOADING_ACCESS)
                eventDateAccessStatus = BackendHelper.registerEventDateAccess(eventDate.id).result?.status
                    ?: ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED
                handleEventDateAccessStatusUpdate()
            }
        }
    }

    var eventDateInfo: ChannelFirstEventDateResponseJson? = null
        private set

    @OptIn(UnstableApi::class)
    fun ensureVideoPlayer(context: Context, isPlaying: Boolean) {

        // Repeated calls keep the existing player and its state; isPlaying only takes effect when
        // a new player is built.
        if (videoPlayer != null) return

        videoPlayer = ExoPlayer.Builder(context).build().also {
            it.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING

            it.playWhenReady = isPlaying
        }
    }

    var videoPlayer: ExoPlayer? = null
        private set

    fun loadChannelDetails() {
        Log.i(TAG, "Load channel details & access")
        viewModelScope.launch {
            _channelLoadingStatusLiveData.postValue(if (eventDateInfo == null) ChannelLoadingStatus.LOADING else ChannelLoadingStatus.LOADING_INFO)

            delay(200)

            // Restricted channels require a user account
            if (userProfileHelper.getProfile()?.id == null && isRestricted) {
                _channelLoadingStatusLiveData.postValue(ChannelLoadingStatus.ERROR)
                return@launch
            }
            // fetch event date for channel
            eventDateInfo = BackendHelper.getChannelFirstEventDate(channelId)

            val eventDate = eventDateInfo?.currentEventDate

            // set channelUrl to the discovered streaming url (might be null)
            val channel = eventDate?.channel
            // The event date's channel is preferred and the meeting service is the fallback; if
            // both give nothing, the URL and name stay null.
            if (channel != null) {
                channelUrl = channel.url
                channelName = channel.name
            } else {
                val channelInfo = meetingService.getChannelInfo(channelId).getOrNull()
                channelUrl = channelInfo?.url
                channelName = channelInfo?.name
            }

            Log.i(TAG, "event date: ${eventDate?.name}, url: $channelUrl")

            // without an event date only restricted channels fail
            if (eventDate == null) {
                if (isRestricted) {
                    _channelLoadingStatusLiveData.postValue(ChannelLoadingStatus.ERROR)
                } else {
                    _channelLoadingStatusLiveData.postValue(ChannelLoadingStatus.DONE)
                }
                return@launch
            }

            // fetch access for event date of channel
            if (eventDate.accessProvider != AccessLevel.PUBLIC) {
                val accessResponse = eventDate.id.let {
                    BackendHelper.getEventDateAccess(it)
                }
                eventDateAccessStatus = accessResponse?.status ?: ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED
                handleEventDateAccessStatusUpdate()
            } else {
                _channelLoadingStatusLiveData.postValue(ChannelLoadingStatus.DONE)
            }
        }
    }

    fun releaseVideoPlayer() {
        // stop comes before release, and clearing currentMediaUrl makes the next update load the
        // media again into a new player.
        videoPlayer?.stop()
        videoPlayer?.release()
        currentMediaUrl = null
        videoPlayer = null
    }

    fun updateVideoPlayer(playbackPosition: Long, autoplay: Boolean) {
        val channelUrl = getChannelUrl() // Get the theoretical url
        Log.i(TAG, "Current media url: $channelUrl")
        when {
            // Also true when both are null, so a cleared player is not cleared twice.
            currentMediaUrl == channelUrl -> {
                return // Nothing to change
            }

            channelUrl == null -> {
                currentMediaUrl = null
                videoPlayer?.stop()
                // Index 0 is the single item that setMediaItem puts in place.
                videoPlayer?.removeMediaItem(0)
            }

            else -> {
                currentMediaUrl = channelUrl
                val mediaItem = MediaItem.fromUri(channelUrl)
                videoPlayer?.setMediaItem(mediaItem)
                videoPlayer?.prepare()
                // The seek follows prepare so the new item resumes where it left off; for example,
                // 30000 starts 30 seconds in.
                videoPlayer?.seekTo(playbackPosition)
                if (autoplay) {
                    videoPlayer?.play()
                }
            }
        }
    }

}
