/*
 * Draws the filled Material close icon in the given tint. The null content description marks it as
 * decorative for accessibility services.
 */
package pelnenex

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class CloseIconContent(
    private val tint: Color,
) {
    @Composable
    fun content() {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            tint = tint,
        )
    }
}
