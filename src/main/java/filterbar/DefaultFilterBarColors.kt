/*
 * Supplies quick filter colors by choosing between two fixed color pairs based on the selected
 * flag, and returns each choice wrapped in Compose State.
 */
package filterbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

internal data class DefaultFilterBarColors(
    private val unselectedQuickFilterTextColor: Color,
    private val unselectedQuickFilterBackgroundColor: Color,
    private val selectedQuickFilterTextColor: Color,
    private val selectedQuickFilterBackgroundColor: Color,
) : FilterBarColors {

    @Composable
    override fun quickFilterBackgroundColor(selected: Boolean): State<Color> {
        // rememberUpdatedState keeps one State for each call site and updates its value on
        // recomposition when selected changes.
        return rememberUpdatedState(if(selected) selectedQuickFilterBackgroundColor else unselectedQuickFilterBackgroundColor)
    }

    @Composable
    override fun quickFilterTextColor(selected: Boolean): State<Color> {
        // Chosen the same way as the background, so text and background colors switch together.
        return rememberUpdatedState(if(selected) selectedQuickFilterTextColor else unselectedQuickFilterTextColor)
    }
}
