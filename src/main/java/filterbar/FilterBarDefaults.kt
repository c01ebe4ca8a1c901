package filterbar

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Contains the default values used by the filter bar
 */
@Immutable
object FilterBarDefaults {

    /**
     * Creates a [FilterBarColors] that represents the default colors used in the filter bar.
     *
     * @param unselectedQuickFilterTextColor the [Color] to use for a quick filter when it is unselected.
     * @param unselectedQuickFilterBackgroundColor the background [Color] to use for a quick filter when it is unselected.
     * @param selectedQuickFilterTextColor the [Color] to use for a quick filter when it is selected.
     * @param selectedQuickFilterBackgroundColor the background [Color] to use for a quick filter when it is selected.
     */
    @Composable
    fun filterBarColors(
        unselectedQuickFilterTextColor: Color = MaterialTheme.colors.onBackground,
        unselectedQuickFilterBackgroundColor: Color = MaterialTheme.colors.onBackground.copy(alpha = 0.07f),
        selectedQuickFilterTextColor: Color = MaterialTheme.colors.onSecondary,
        selectedQuickFilterBackgroundColor: Color = MaterialTheme.colors.secondary,
    ): FilterBarColors {
        // The defaults read MaterialTheme.colors, so they resolve against the theme in the current
        // composition. The unselected background is onBackground with alpha 0.07, so a fully
        // opaque onBackground is drawn at 7% opacity over whatever lies behind it. Arguments are
        // passed through unchanged.
        return DefaultFilterBarColors(
            unselectedQuickFilterTextColor = unselectedQuickFilterTextColor,
            unselectedQuickFilterBackgroundColor = unselectedQuickFilterBackgroundColor,
            selectedQuickFilterTextColor = selectedQuickFilterTextColor,
            selectedQuickFilterBackgroundColor = selectedQuickFilterBackgroundColor,
        )
    }
}
