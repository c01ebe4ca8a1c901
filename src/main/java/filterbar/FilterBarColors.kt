package filterbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/**
 * Implementations return State so reads follow the selected flag across recompositions.
 */
interface FilterBarColors {

  /**
   * Represents the background color for the quick filter, depending on the [selected] state.
   */
  @Composable
  fun quickFilterBackgroundColor(selected: Boolean): State<Color>

  /**
   * Represents the text color for the quick filter, depending on the [selected] state.
   */
  @Composable
  fun quickFilterTextColor(selected: Boolean): State<Color>

}
