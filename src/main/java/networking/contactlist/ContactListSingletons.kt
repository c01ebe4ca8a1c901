/*
 * Holds one shared composable for an animated loading overlay. The overlay is a full-size box with
 * a translucent background that swallows taps and shows a centered spinner. Defining the lambda
 * once inside an object means every caller gets the same instance.
 */
package networking.contactlist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object ContactListSingletons {

    /**
     * The AnimatedVisibilityScope receiver lets this be passed as AnimatedVisibility content. The
     * background is the theme background color at 70 percent opacity.
     */
    val contentLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        remember { MutableInteractionSource() }.run {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colors.background.copy(alpha = 0.7f))
                    .clickable(
                        interactionSource = this,
                        indication = null,
                        onClick = {} // Intercept clicks in this view.
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Has no progress value, so it spins indefinitely while the overlay is visible.
                CircularProgressIndicator()
            }
        }
    }
}
