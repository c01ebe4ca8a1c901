/*
 * Chooses which sheet body to compose from the expanded flag. While the sheet is collapsed, it
 * passes the peek content's measured pixel height into a shared height state through
 * setPeekContentHeight. The height comes from a global-positioning callback on a Box that wraps
 * the peek content, and this callback runs after each layout pass.
 */
package pelnenex

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned

class AnimatedSheetContent(
    private val expandedContent: @Composable () -> Unit,
    private val heightState: MutableIntState,
    private val peekContent: @Composable () -> Unit,
) {
    @Composable
    fun sheetContent(scope: AnimatedContentScope, expanded: Boolean) {
        if (expanded) {
            expandedContent()
        } else {
            // The Box wraps its child, so the height it reports is the peek content's height.
            // Expanded content has no such wrapper, so no height is reported while the sheet is
            // expanded.
            Box(
                modifier = Modifier.onGloballyPositioned { layoutCoordinates ->
                    storeHeight(heightState, layoutCoordinates)
                },
            ) {
                peekContent()
            }
        }
    }

    // Reports the measured height of the collapsed content to the sheet.
    private fun storeHeight(heightState: MutableIntState, layoutCoordinates: LayoutCoordinates) {
        setPeekContentHeight(heightState, layoutCoordinates.size.height)
    }
}
