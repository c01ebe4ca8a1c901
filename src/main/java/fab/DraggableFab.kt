package fab

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.extensions.toPixels
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import kotlinx.coroutines.flow.Flow
import kotlin.math.sqrt

/**
 * A [FloatingActionButton] that can be dragged around within the available space. Without a stored
 * position, the FAB will be placed near the bottom right corner of the available space.
 *
 * @param keyValueStorage The preference store to load the last known position from and store the new
 *   position to.
 * @param iconRes The icon to show inside the FAB.
 * @param backgroundColor The FAB background color.
 * @param hide Flow that keeps track whether the FAB should be hidden or not.
 * @param onClick The click handler.
 */
@Composable
fun DraggableFab(
    keyValueStorage: PreferenceStore2,
    @DrawableRes iconRes: Int,
    @ColorInt backgroundColor: Int,
    hide: Flow<Boolean>,
    onClick: () -> Unit
) {
    // Check if the fab is hidden.
    val hidden by hide.collectAsStateWithLifecycle(false)
    // Returning before the remember calls drops their state while hidden, so on reappearing the
    // offsets are reloaded from storage and the FAB is positioned again.
    if (hidden) {
        return
    }
    val desiredFabSizeDp = 68.dp
    val iconPadding = 8.dp
    val paddingTopDp = 56.dp
    // Keep the size of the target area the fab can be dragged around in to perform offset
    // calculations.
    var contentSize by remember { mutableStateOf(Size.Zero) }
    // Keep the size of the fab.
    var size by remember { mutableStateOf(Size.Zero) }
    // Keep the offset of the fab.
    var offsetX by remember { mutableFloatStateOf(keyValueStorage.get<Number>(PreferenceStore2.PreferenceKey.DRAGGABLE_FAB_X_OFFSET, 0f).toFloat()) }
    var offsetY by remember { mutableFloatStateOf(keyValueStorage.get<Number>(PreferenceStore2.PreferenceKey.DRAGGABLE_FAB_Y_OFFSET, 0f).toFloat()) }
    var positioned by remember { mutableStateOf(false) }
    // Calculate the icon padding based on the iconPadding property and the size of the FAB since
    // the icon needs to be shrunken if it's placed inside a circular container.
    val padding by remember { mutableStateOf(iconPadding + (desiredFabSizeDp - desiredFabSizeDp / sqrt(2f)) / 2) }
    // Reloads the stored offsets on resume. The positioned flag is not reset here.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        offsetX = keyValueStorage.get<Number>(PreferenceStore2.PreferenceKey.DRAGGABLE_FAB_X_OFFSET, 0f).toFloat()
        offsetY = keyValueStorage.get<Number>(PreferenceStore2.PreferenceKey.DRAGGABLE_FAB_Y_OFFSET, 0f).toFloat()
    }
    Box(modifier = Modifier
        .fillMaxSize()
        .padding(top = paddingTopDp)
        .onGloballyPositioned { contentSize = it.size.toSize() },
        contentAlignment = Alignment.TopStart) {
        FloatingActionButton(onClick = onClick,
            modifier = Modifier
                .size(desiredFabSizeDp)
                .graphicsLayer {
                    // Offsets are in pixels and move the drawn FAB without changing its layout
                    // position.
                    translationX = offsetX
                    translationY = offsetY
                }
                .onGloballyPositioned {
                    // Runs only for the first placement, so later layout passes never overwrite a
                    // dragged position.
                    if (!positioned) {
                        size = it.size.toSize()
                        // If fab didn't have an offset stored yet, set it to the bottom right corner.
                        if (offsetX == 0f && offsetY == 0f) {
                            // Leaves a 32.toPixels() margin to the right and bottom edges. This
                            // relies on contentSize already being measured; otherwise the offsets
                            // come out negative.
                            offsetX = contentSize.width - size.width - 32.toPixels()
                            offsetY = contentSize.height - size.height - 32.toPixels()
                            keyValueStorage.put(PreferenceStore2.PreferenceKey.DRAGGABLE_FAB_X_OFFSET, offsetX)
                            keyValueStorage.put(PreferenceStore2.PreferenceKey.DRAGGABLE_FAB_Y_OFFSET, offsetY)
                        }
                        positioned = true
                    }
                }
                .pointerInput(Unit) {
                    // The position is stored only when a drag ends; a cancelled drag is not
                    // stored.
                    detectDragGestures(onDragEnd = {
                        keyValueStorage.put(PreferenceStore2.PreferenceKey.DRAGGABLE_FAB_X_OFFSET, offsetX)
                        keyValueStorage.put(PreferenceStore2.PreferenceKey.DRAGGABLE_FAB_Y_OFFSET, offsetY)
                    }) { change, dragAmount ->
                        change.consume()
                        // Adjust X and Y offset based on the drag amount and clamp its value to
                        // the target area.
                        offsetX = (offsetX + dragAmount.x).coerceIn(
                            0f,
                            contentSize.width - size.width
                        )
                        offsetY = (offsetY + dragAmount.y).coerceIn(
                            0f,
                            contentSize.height - size.height
                        )
                    }
                },
            backgroundColor = Color(backgroundColor)
        ) {
            Image(
                painterResource(iconRes), "FAB", modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
            )
        }
    }
}
