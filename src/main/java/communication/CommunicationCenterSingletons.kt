/*
 * Holds one shared composable that draws the default Menu icon without a content description,
 * returned by getComposableLambda.
 */
package communication

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable

object CommunicationCenterSingletons {
    fun getComposableLambda(): @Composable (() -> Unit) {
        return composableLambda
    }

    private val composableLambda: @Composable () -> Unit = { Icon(Icons.Default.Menu, null) }
}
