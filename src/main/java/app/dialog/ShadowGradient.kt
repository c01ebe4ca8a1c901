/*
 * Draws full-width shadow strips 4 dp tall that fade vertically between a translucent black and
 * transparent. The down variant is dark at the top and the up variant is dark at the bottom. Each
 * fills its whole canvas with one rectangle painted by the gradient brush.
 */
package app.dialog

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

@Composable
fun ShadowGradientDown() {
    val colors = listOf(
        Color(0x1F000000),
        Color.Transparent
    )

    // With no start or end given, verticalGradient spans the full drawing height, so the fade
    // covers exactly the 4 dp strip.
    val brush = Brush.verticalGradient(
        colors = colors
    )

    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(4.dp)
    ) {
        drawGradientDown(brush)
    }
}

private fun DrawScope.drawGradientDown(brush: Brush){
    drawRect(brush = brush)
}

@Composable
fun ShadowGradientUp() {
    val colors = listOf(
        Color.Transparent,
        Color(0x1F000000)
    )

    val brush = Brush.verticalGradient(
        colors = colors
    )

    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(4.dp)
    ) {
        drawGradientUp(brush)
    }
}

private fun DrawScope.drawGradientUp(brush: Brush){
    drawRect(brush = brush)
}
