/*
 * Holds two reusable composable lambdas: a full-size, cropped gallery image for use inside
 * animated visibility, and a centered white caption in the theme's caption style. Both read their
 * drawable or string from app resources each time they are composed.
 */
package app.gallery

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.res.R

/**
 * Keeping the lambdas as properties of an object creates each one once, so every caller gets the
 * same lambda instance rather than a new one per composition.
 */
object ComposableSingletons {
    /**
     * Full-size, cropped image shown inside an AnimatedVisibility.
     */
    val imageContent: @Composable AnimatedVisibilityScope.() -> Unit = {
            Image(
                painterResource(id = R.drawable.gallery_image),
                null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
    }

    /**
     * Centered white caption text.
     */
    val captionContent: @Composable () -> Unit = {
        Text(
            stringResource(id = R.string.gallery_caption),
            modifier = Modifier.wrapContentSize(),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption,

        )
    }

}
