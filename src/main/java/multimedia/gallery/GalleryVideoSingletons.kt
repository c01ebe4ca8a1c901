/*
 * Keeps one shared lambda that draws the video poster inside an AnimatedVisibility scope.
 */
package multimedia.gallery

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object GalleryVideoSingletons {
  val contentLambda: @Composable AnimatedVisibilityScope.() -> Unit = { with(VideoPosterContent) { Content() } }
}
