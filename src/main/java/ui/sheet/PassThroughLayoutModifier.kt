/*
 * Hides content for applyVisibility while keeping its space, so toggling visibility does not shift
 * the surrounding layout.
 */
package ui.sheet

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

/** 测量内容并占用其尺寸，但不放置内容。 */
internal object PassThroughLayoutModifier : LayoutModifier {
    private fun Placeable.PlacementScope.placeNothing() {}

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        // Reporting the child's measured size keeps parents laying out around it, while the empty
        // placement block leaves it undrawn.
        return layout(placeable.width, placeable.height) {
            placeNothing()
        }
    }
}
