/*
 * Makes a modifier that paints a shimmer: an infinitely repeating animation slides a
 * gray-white-gray linear gradient across a rounded rectangle the size of the element, and the
 * cached draw block rebuilds the brush as the animated offset changes.
 */
package app.list2

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Modifier.shimmer(cornerRadius: Dp = 0.dp): Modifier {
    val color = listOf(
        Color.LightGray.copy(alpha = 0.3f),
        Color.White.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.3f)
    )
    val infiniteTransition = rememberInfiniteTransition(label = "Shimmer")
    // The offset in pixels sweeps from -400 to 1200 every 1600 ms and then restarts, so the bright
    // band starts left of the element.
    val translate = infiniteTransition.animateFloat(
        initialValue = -400f,
        targetValue = 1200f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1600,
                delayMillis = 0,
                easing = FastOutSlowInEasing
            ),
        ),
        label = "Translate"
    )
    return drawWithCache {
        // The diagonal band spans two thirds of the width; for a 300 px wide element at offset
        // -400, it runs from x -400 to -200.
        val brush = Brush.linearGradient(
            colors = color,
            start = Offset(translate.value, 0f),
            end = Offset(
                translate.value + size.width / 1.5f,
                size.height
            ),

            )
        // Dp becomes pixels using the draw scope's density.
        val cornerRadiusPx = cornerRadius.toPx()
        onDrawWithContent {
            drawRoundRect(
                brush = brush,
                topLeft = Offset.Zero,
                size = size,
                cornerRadius = CornerRadius(cornerRadiusPx,cornerRadiusPx)
            )
        }
    }

}
