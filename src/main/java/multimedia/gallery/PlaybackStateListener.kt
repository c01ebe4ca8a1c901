/*
 * Feeds ExoPlayer callbacks into two Compose states: when playback stops, the controller timeout
 * becomes 500 ms, and the spinner flag is true only while the player is buffering or idle.
 */
package multimedia.gallery

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.util.Log

class PlaybackStateListener(
    private val autoHideTimeout: MutableState<Int>,
    private val isPlaying: MutableState<Boolean>
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        Log.d("VIDEO", "onIsPlayingChanged - playing: $isPlaying")
        if (!isPlaying) {
            autoHideTimeout.setTimeoutState(500)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        Log.d("VIDEO", "onPlaybackStateChanged - playbackState: $playbackState")
        // The progress indicator is shown while buffering or idle
        isPlaying.setPlayingState(playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE)
    }
}
