/*
 * When the owning DisposableEffect ends, this releases the stored ExoPlayer if there is one and
 * clears the state to null.
 */
package multimedia.gallery

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

class PlayerReleaseEffect(
    private val player: MutableState<ExoPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        player.getPlayer()?.release()
        player.setPlayer(null)
    }
}
