package app.dialog

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

internal object FlowMeasurePolicy : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val placeMap = mutableMapOf<Placeable, Pair<Int, Int>>()
        var totalY = 0
        var totalX = 0
        var rowHeight = 0

        // Every child is measured with the parent's constraints but no minimum width, so one
        // child may take at most a whole row.
        val items = measurables.map { it.measure(constraints.copy(minWidth = 0)) }

        items.forEach { placeable ->
            val indent = placeable.width + totalX

            // Start a new row when the item no longer fits into the current one
            if (indent > constraints.maxWidth) {
                // Example: maxWidth 100, widths 60 then 50. The second gives 110 > 100, so it
                // starts at x = 0, y = first row's height.
                totalY += rowHeight
                rowHeight = 0
                totalX = 0
            }

            val position = totalX to totalY
            placeMap[placeable] = position

            totalX += placeable.width
            if (rowHeight < placeable.height) {
                rowHeight = placeable.height
            }
        }

        // Width always takes maxWidth. Height is the finished rows plus the last row, so it is
        // zero with no children.
        return layout(constraints.maxWidth, totalY + rowHeight) {
            placeChildren(placeMap)
        }
    }

    private fun Placeable.PlacementScope.placeChildren(placeMap: MutableMap<Placeable, Pair<Int, Int>>) {
        placeMap.forEach { placeChild(it.key, it.value) }
    }

    private fun Placeable.PlacementScope.placeChild(placeable: Placeable, positioning: Pair<Int, Int>) {
        placeable.placeRelative(
            positioning.first,
            positioning.second,
        )
    }
}
