/*
 * Draws one segment of a horizontal step indicator as a lazy list item. Each segment takes an
 * equal share of width and is coloured by comparing its index with current.
 */
package pelnenex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class StepperIndicatorItem(
    private val width: Float,
    private val count: Int,
    private val current: Int,
    private val activeColor: Color,
) {
    @Composable
    fun item(scope: LazyItemScope, index: Int) {
        // The division is done in Float, so a width of 300 and a count of 3 give segments 100 dp
        // wide.
        val itemModifier = Modifier
            .width((width / count).dp)
            .height(8.dp)
        // Active includes current itself: with current 1, indices 0 and 1 take activeColor and
        // later indices take the faded colour.
        val isActive = index <= current
        val color =
            if (isActive) activeColor else MaterialTheme.colors.onBackground.copy(alpha = 0.55f)
        Box(modifier = itemModifier.background(color))
    }
}
