/*
 * Stores reusable composable lambdas for the multimedia gallery: two spacers for lazy-list items
 * and a full-size overlay image for animated-visibility content. Because each lambda is kept in a
 * val, every getter call returns the same instance.
 */
package multimedia.gallery

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.R2

object MultimediaGalleryComposables {

    /**
     * A square 16 by 16 dp spacer, so it gives a 16 dp gap in either list direction.
     */
    private val itemSpacer1: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(Modifier.size(16.dp))
    }
    private val itemSpacer2: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(Modifier.size(16.dp))
    }
    /**
     * Fills its container and scales with Fit, keeping the aspect ratio; the null description
     * marks the overlay as decorative for accessibility.
     */
    private val animatedImage: @Composable (AnimatedVisibilityScope.() -> Unit) = {
        Image(
            painter = painterResource(R2.multimedia_gallery_overlay),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }

    fun getItemSpacer1() = itemSpacer1

    fun getItemSpacer2() = itemSpacer2

    fun getAnimatedImage() = animatedImage
}
