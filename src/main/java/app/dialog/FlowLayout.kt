/*
 * Places children left to right, wrapping to a new row when the next child would pass the maximum
 * width.
 */
package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiComposable
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy

@Composable
fun FlowLayout(modifier: Modifier = Modifier, content: @Composable @UiComposable () -> Unit) {
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = flowMeasurePolicy()
    )
}

private fun flowMeasurePolicy(): MeasurePolicy {
    // Returns the one shared policy object rather than building one per call.
    return FlowMeasurePolicy
}
