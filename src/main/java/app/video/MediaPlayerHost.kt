/*
 * Contract for hosting a Media3 PlayerView: observe the view and playback state, attach a view,
 * play a URI.
 */
package app.video

import android.net.Uri
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.flow.Flow

interface MediaPlayerHost {
    fun observePlayerView(): Flow<PlayerView?>
    fun observePlaying(): Flow<Boolean>

    fun isReady(): Boolean
    fun attachPlayerView(view: PlayerView)

    fun playMedia(view: PlayerView, uri: Uri)
}
