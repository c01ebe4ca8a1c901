/*
 * Draws the video poster image so it fills the available space, scaled with Fit so the whole image
 * shows and its aspect ratio is kept.
 */
package multimedia.gallery

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.res.R2

internal object VideoPosterContent {
  @Composable
  fun AnimatedVisibilityScope.Content() {
    val painter = painterResource(R2.ResourceIds.videoPoster)
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Fit)
  }
}
