/*
 * Holds one shared composable lambda that draws the ellipsis image at a fixed 16 dp height.
 */
package app.sections2

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

object EllipsisIconSingletons {
    /**
     * Image with a null colour filter keeps the drawable's own colours, and the image is announced
     * as "ellipsis".
     */
    val ellipsisLambda: @Composable () -> Unit = {
        androidx.compose.foundation.Image(
            painter = androidx.compose.ui.res.painterResource(app.res.ResourceIds.ellipsisIcon),
            contentDescription = "ellipsis",
            modifier = androidx.compose.ui.Modifier
                .height(16.dp)
                .wrapContentHeight(),
            colorFilter = null
        )

    }
}
