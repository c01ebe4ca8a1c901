/*
 * Holds one shared composable lambda that draws the document icon, tinted with the theme's
 * onSurface colour at medium content alpha.
 */
package app.sections2

import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.res.ResourceIds

object DocumentIconSingletons {
    /**
     * The content description is null, so accessibility services treat this icon as decorative.
     */
    val documentIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = ResourceIds.documentIcon),
            contentDescription = null,
            tint = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)
        )
    }
}
