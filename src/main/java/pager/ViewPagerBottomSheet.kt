/*
 * Shows a modal bottom sheet over an empty background layer, with one tappable row per item, and
 * calls onDismiss when the sheet closes. On first composition, one launched effect opens the sheet
 * and then sets a shared flag. A second effect, keyed on the sheet's current value, calls
 * onDismiss only when that flag is set and the sheet is Hidden again. This keeps the sheet's
 * starting Hidden state from dismissing it at once. Tapping a row runs the item's action, clears
 * the flag, hides the sheet and calls onDismiss itself.
 */
package pager

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.ColorValueIds
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ViewPagerBottomSheet(
    items: List<ViewPagerBottomSheetItem>,
    onDismiss: () -> Unit,
    backgroundColor: Color = Color.Black.copy(alpha = 0.3f),
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    ),
    divider: Boolean = false,
) {
    val scope = rememberCoroutineScope()
    // Starts false and becomes true only after show() returns. Without it, the effect below would
    // see the initial Hidden value and call onDismiss before the sheet ever opened.
    val showd = remember {
        mutableStateOf(false)
    }

    // Every row except the last draws a divider under it; with three items, rows 0 and 1 get one
    // and row 2 does not.
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            items.forEachIndexed { i, item ->
                BottomSheetItem(
                    icon = item.icon,
                    text = item.text,
                    divider = i != items.lastIndex
                ) {
                    // The flag is cleared before hide(). When currentValue then becomes Hidden,
                    // the watching effect finds it false and skips onDismiss, so a tap calls
                    // onDismiss exactly once.
                    scope.launch {
                        item.onClick()
                        showd.setShown(false)
                        sheetState.hide()
                        onDismiss()
                    }
                }
            }
            // Keeps the last item clear of the navigation bar
            if (divider) {
                Spacer(Modifier.height(
                    with(LocalDensity.current) {
                        // The bottom navigation-bar inset comes in pixels and is converted to dp
                        // with the current density, so the spacer matches the bar's height.
                        WindowInsets.navigationBars.getBottom(this).toDp()
                    }
                ))
            }
        },
        scrimColor = backgroundColor,
        content = {}
    )
    // Dismiss once the sheet has been shown and is swiped away again
    LaunchedEffect(sheetState.currentValue) {
        // Reruns on every change of currentValue, so a user swipe down to Hidden after the sheet
        // was opened triggers the dismissal.
        if (showd.isShown && sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            onDismiss()
        }
    }
    // Keyed on Unit, so this runs once when the composable enters composition. show() suspends
    // until the sheet is shown, and only then is the flag set.
    LaunchedEffect(Unit) {
        sheetState.show()
        showd.setShown(true)
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSheetItem(
    @DrawableRes icon: Int,
    text: String,
    divider: Boolean,
    onClick: () -> Unit
) {
    // Each row is a fixed 60 dp tall. Because clickable comes before padding in the chain, the 16
    // dp start inset is also part of the tap area.
    Box(
        modifier =
        Modifier
            .height(60.dp)
            .fillMaxWidth()
            .clickable {
                onClick()
            }
            .padding(start = 16.dp)
    ) {
        Row(
            Modifier.align(Alignment.CenterStart),
        ) {
            Box(
                modifier = Modifier
                    .height(18.dp)
                    .align(Alignment.CenterVertically)
                    .wrapContentHeight()
            ) {
                // A resource id of 0 means no icon, so painterResource is called only for a
                // nonzero id. The icon is always tinted black.
                if (icon != 0) {
                    Image(
                        painterResource(icon),
                        contentDescription = "icon",
                        colorFilter = ColorFilter.tint(Color.Black)
                    )
                }
            }

            Text(
                text,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 12.dp)
                    .wrapContentHeight(),
                color = colorResource(ColorValueIds.itemText),
                style = TextStyle(
                    fontSize = 18.sp,
                )
            )
        }
    }
    // The divider is emitted after the row's Box as a sibling within the sheet content, not inside
    // the 60 dp row.
    if (divider) {
        Divider(
            color = Color.LightGray,
            thickness = 1.dp
        )
    }

}


/**
 * Writes the shared flag; paired with isShown below, which reads it.
 */
private fun MutableState<Boolean>.setShown(it: Boolean) {
    value = it
}

private val MutableState<Boolean>.isShown get() = value
