package badges

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Enum class representing the size of a list's various components,
 * such as icons, text size, and padding.
 *
 * @param iconSize Represents the size of icons in the list.
 * @param fontSize Represents the text font size in the list.
 * @param horizontalPadding Represents the horizontal padding for items in the list.
 * @param maxTextWidth Represents the maximum width for text elements in the list.
 */
enum class ListSize(
    val iconSize: Dp, val fontSize: TextUnit,
    val horizontalPadding: Dp, val maxTextWidth: Dp
) {
    /**
     * Represents the smallest size configuration for list components.
     */
    SMALL(
        iconSize = 10.dp,
        fontSize = 11.sp,
        horizontalPadding = 5.dp,
        maxTextWidth = 100.dp,
    ),

    /**
     * Represents the medium size configuration for list components.
     */
    MEDIUM(
        iconSize = 14.dp,
        fontSize = 14.sp,
        horizontalPadding = 8.dp,
        maxTextWidth = Dp.Unspecified
    )
}
