/*
 * Shows a Material modal bottom sheet inside a full-window dialog while the given sheet state is
 * visible, so the sheet floats above the current screen. The dialog ignores the platform width
 * limit and does not fit system windows, while the sheet's own scrim stays transparent and the
 * layout starts 64 dp below the top. A dismiss request on the dialog launches state.hide() in a
 * remembered coroutine scope. Once the state stops reporting visible, the dialog leaves
 * composition.
 */
package ui.sheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ModalBottomSheetDefaults
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch

@Composable
fun FullScreenScrimModalBottomSheet(
    modifier: Modifier = Modifier,
    state: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    gesturesEnabled: Boolean = true,
    shape: Shape = MaterialTheme.shapes.large,
    elevation: Dp = ModalBottomSheetDefaults.Elevation,
    backgroundColor: Color = MaterialTheme.colors.surface,
    contentColor: Color = contentColorFor(backgroundColor),
    sheetContent: @Composable ColumnScope.() -> Unit,
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val statusTopDp = density.run { WindowInsets.navigationBars.getTop(density).toDp() }
    // Bottom navigation-bar inset converted from pixels to dp; it becomes a trailing spacer so the
    // last sheet content clears the bar even though the dialog draws behind system bars.
    val navBottomDp = density.run { WindowInsets.navigationBars.getBottom(density).toDp() }

    if (state.isVisible) {
        // Remembered so the same lambda is reused until the scope or state changes; hide()
        // suspends, so it must run in a launched coroutine rather than directly in the callback.
        val hideSheet: () -> Unit = remember(scope, state) {
            {
                scope.launch {
                    state.hide()
                }
            }
        }
        Dialog(
            onDismissRequest = hideSheet,
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
        ) {
            // The main content slot is left empty because only the sheet is shown.
            ModalBottomSheetLayout(
                sheetState = state,
                sheetGesturesEnabled = gesturesEnabled,
                sheetShape = shape,
                sheetElevation = elevation,
                sheetBackgroundColor = backgroundColor,
                sheetContentColor = contentColor,
                scrimColor = Color.Transparent,
                modifier = modifier.padding(top = 64.dp),
                sheetContent = {
                    sheetContent()
                    Spacer(Modifier.height(navBottomDp))
                }
            ) {
            }
        }
    }
}
