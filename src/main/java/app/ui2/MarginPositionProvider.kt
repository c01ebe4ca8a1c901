/*
 * Centres a popup horizontally on its anchor, clamped between the horizontal margins. It places
 * the popup below the anchor with a vertical gap, and flips it above when it would pass the window
 * bottom.
 */
package app.ui2

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Positions a popup within the given margins either under or above the [anchorBounds]
 */
internal class MarginPositionProvider(
    private val horizontalMarginPx: Int,
    private val verticalMarginPx: Int,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val xMin = horizontalMarginPx
        // Raising xMax to at least xMin keeps the coerceIn range valid when the popup is wider
        // than the window minus margins; x then lands on xMin.
        val xMax = (windowSize.width - popupContentSize.width - horizontalMarginPx).coerceAtLeast(
            minimumValue = xMin,
        )
        // Example: anchor left 100, width 40, popup width 200, margin 16, window 360 gives 100 +
        // (40-200)/2 = 20, inside 16..144, so x = 20.
        var x = (anchorBounds.left + (anchorBounds.width - popupContentSize.width) / 2).coerceIn(
            minimumValue = xMin,
            maximumValue = xMax,
        )

        var y = anchorBounds.bottom + verticalMarginPx

        if (y + popupContentSize.height > windowSize.height) {
            // Clamped at 0 so the popup never starts above the window top, even if it then
            // overlaps the anchor.
            y = (anchorBounds.top - popupContentSize.height - verticalMarginPx).coerceAtLeast(
                minimumValue = 0,
            )
        }

        return IntOffset(x, y)
    }
}
