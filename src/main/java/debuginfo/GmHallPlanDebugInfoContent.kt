/*
 * Draws a debug overlay that starts as a small icon and, when tapped, opens a draggable,
 * scrollable, semi-transparent panel of readings taken from a GmHallPlanState. The readings cover
 * user position, rotation sensor and map camera. The open flag and the drag offset are Compose
 * state remembered in composition. The offset lives inside the open branch, so closing and
 * reopening the panel puts it back at its starting place. Each section is a collapsible group of
 * label/value rows, and angle rows add a small arrow turned by that angle. The MutableState and
 * MutableFloatState extensions at the end are thin accessors that the composables use to read and
 * change this state.
 */
package debuginfo

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValueAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.config3.GmHallPlanState
import app.solrarix.RotationSensorHelper
import app.res.R

import kotlin.math.roundToInt

/**
 * Only one of the two branches, icon or panel, is in composition at a time, chosen by isExpanded.
 */
@Composable
fun debugInfoContent(state: GmHallPlanState) {
    Box(modifier = Modifier.background(Color.Transparent), contentAlignment = Alignment.TopStart) {
        // Starts false, so the overlay first shows the debug icon; the debug icon sets it to true
        // and the close icon sets it to false.
        val isExpanded = remember { mutableStateOf(false) }
        Box(contentAlignment = Alignment.TopStart) {
            if (isExpanded.value) {
                // These offsets are remembered inside the expanded branch, so they are forgotten
                // when the panel closes, and a reopened panel starts again at (0, 0) from the
                // top-start corner.
                val offsetX = remember { mutableFloatStateOf(0f) }
                val offsetY = remember { mutableFloatStateOf(0f) }
                // The offset lambda reads the state at placement, so dragging moves the panel
                // without recomposing its rows; fractional sums are rounded, e.g. 12.6 px becomes
                // 13. Because offset comes before pointerInput, the drag area moves with the
                // panel.
                Row(modifier = Modifier.offset { IntOffset(x = offsetX.getOffsetX().roundToInt(), y = offsetY.getOffsetY().roundToInt()) }
                        .pointerInput(Unit) {
                            // Keyed on Unit, one gesture coroutine lives as long as the panel; it
                            // only writes the remembered state objects, so it never needs
                            // restarting. Consuming each change keeps parents from also handling
                            // the drag.
                            detectDragGestures { change, dragAmount ->
                                change.consume()
                                // Drag amounts accumulate with no bounds applied: 30 px right then
                                // 10 px left leaves offsetX at 20.
                                offsetX.setOffsetX(offsetX.getOffsetX() + dragAmount.x)
                                offsetY.setOffsetY(offsetY.getOffsetY() + dragAmount.y)
                            }
                        }.border(BorderStroke(0.5.dp, Color.Gray), RectangleShape)
                        .sizeIn(maxWidth = 250.dp, maxHeight = 150.dp) // Limit the panel size
                        .background(Color.White.copy(alpha = 0.7f)),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The Column gets the Row's 150 dp height limit, so content taller than that
                    // scrolls inside the panel instead of growing it.
                    Column(modifier = Modifier.weight(1f) // This will make the content take all the available space except the close icon
                            .padding(horizontal = 8.dp).verticalScroll(rememberScrollState()), // Add padding to the content
                        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // Top and bottom spacers keep the first and last group off the panel's
                        // edges.
                        Spacer(modifier = Modifier.height(8.dp))
                        debugInfoRowGroup("Positioning Manager") {
                            // Every reading falls back to "?" when null, so each row is shown even
                            // before data arrives.
                            debugInfoRow("Source", state.userPositionState.source ?: "?")
                            debugInfoRow("Level", state.userPositionState.level ?: "?")
                            // The bearing is converted to Float only for the arrow; a null bearing
                            // shows "?" and no arrow.
                            debugInfoRow("Bearing", state.userPositionState.bearing?.toString() ?: "?") { rotationIndicator(state.userPositionState.bearing?.toFloat()) }
                            // Latitude and longitude go on separate lines to match the two-line
                            // label.
                            debugInfoRow("Center\n(lat/lng)", state.userPositionState.position?.run { "$latitude\n$longitude" } ?: "?")
                            debugInfoRow("Accuracy", state.userPositionState.accuracy?.toString() ?: "?")
                        }
                        debugInfoRowGroup("Rotation Sensor") {
                            // The sensor type goes through describeSensorType for a short name,
                            // with "?" when it is null.
                            debugInfoRow("Source", describeSensorType(state.deviceState.rotationSource))
                            // Measured and smoothed rotation each get an arrow, so the two can be
                            // compared by eye.
                            debugInfoRow("Measured", state.deviceState.rotation?.toString() ?: "?") { rotationIndicator(state.deviceState.rotation) }
                            debugInfoRow("Smoothed", state.deviceState.smoothedRotation?.toString() ?: "?") { rotationIndicator(state.deviceState.smoothedRotation) }
                            debugInfoRow("Accuracy", state.deviceState.rotationAccuracy?.toString() ?: "?")
                        }
                        debugInfoRowGroup("Map Camera") {
                            debugInfoRow("Bearing", state.cameraState.bearing?.toString() ?: "?") { rotationIndicator(state.cameraState.bearing) }
                            debugInfoRow("Tilt", state.cameraState.tilt?.toString() ?: "?")
                            debugInfoRow("Zoom", state.cameraState.zoomLevel?.toString() ?: "?")
                            debugInfoRow("Center\n(lat/lng)", state.cameraState.center?.run { "$latitude\n$longitude" } ?: "?")
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    // Close Icon at the top-right
                    Image(imageVector = Icons.Default.Close, contentDescription = null,
                        modifier = Modifier.padding(2.dp).size(16.dp).clip(CircleShape) // Add padding around the icon
                            .clickable { isExpanded.collapsePanel() })
                }
            } else {
                // The background is applied before the clip, so the translucent backing stays
                // square while only the click ripple is circular.
                Image(painter = painterResource(R.drawable.debug_symbol), contentDescription = null,
                    modifier = Modifier.background(Color.White.copy(alpha = 0.7f)).padding(2.dp).size(16.dp)
                        .clip(CircleShape).clickable { isExpanded.expandPanel() })
            }
        }
    }
}
///////////////////////////////////////////////////////////////////////////
////////////////////////////// Composition ////////////////////////////
///////////////////////////// Composition ///////////////////////////

@Composable
private fun debugInfoRowGroup(title: String, content: @Composable ColumnScope.() -> Unit = {}) {
    // True here means the group is closed: the arrow sits at 0° and the content is hidden, so
    // every group starts collapsed, and each group keeps its own flag.
    val isVisible = remember { mutableStateOf(true) } // Store the visibility toggle state
    // The whole title row is the tap target; the CircleShape clip bounds its ripple to a rounded
    // outline.
    Row(
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, modifier = Modifier.clip(CircleShape)
            .clickable {
                (isVisible.toggleRowExpanded()) // Toggle row expanded state
            }
    ) {
        // Animates between 0° (arrow pointing right, closed) and 90° (pointing down, open);
        // reading it during composition recomposes the arrow on every animation frame.
        val rotationAngle = animateValueAsState(if (isVisible.isRowExpanded()) 0f else 90f, Float.VectorConverter) // Animate the rotation
        Image(imageVector = Icons.Default.PlayArrow, contentDescription = null,
            modifier = Modifier.size(16.dp).rotate(rotationAngle.getRotationDegrees()) // Apply the rotation
        )
        // Row title
        Text(text = title, style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.W600))
    }
    // Animate the content visibility based on the row's expanded state
    AnimatedVisibility(visible = !isVisible.isRowExpanded(), enter = fadeIn() + expandVertically(), // Add fade-in and expand animation
        exit = fadeOut() + shrinkVertically()  // Add fade-out and shrink animation
    ) {
        // The ColumnScope lambda runs inside this Column, so the group's rows stack vertically.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, content = content)
    }
}

/**
 * One row: "· label: ", then the optional extra content such as an arrow, then the value, which
 * may contain line breaks.
 */
@Composable
private fun debugInfoRow(label: String, value: String, content: @Composable () -> Unit = {}) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // MID_ROW puts a middle dot and space before each label, e.g. "· Zoom: ".
        Text("${MID_ROW}$label: ", style = TextStyle(fontSize = 12.sp))
        content()
        Text(value, style = TextStyle(fontSize = 12.sp))
    }
}

/**
 * Shows a heading as an arrow, or nothing at all when the rotation is null.
 */
@Composable
fun rotationIndicator(rotation: Float?) {
    rotation ?: return
    // ArrowForward points right unrotated and Modifier.rotate turns clockwise, so subtracting 90
    // makes 0° point up and 90° point right; a bearing of 180 rotates by 90° and points down.
    Image(imageVector = Icons.Default.ArrowForward, contentDescription = null, modifier = Modifier.size(16.dp).rotate(rotation - 90f))
}
///////////////////////////////////////////////////////////////////////////
//////////////////////////////// Helpers ////////////////////////////
///////////////////////////////////////////////////////////////////////////

private fun MutableState<Boolean>.isRowExpanded(): Boolean = value

/**
 * Used by group titles to open or close their content.
 */
private fun MutableState<Boolean>.toggleRowExpanded() {
    value = !value
}

/**
 * Used by the close icon on isExpanded.
 */
private fun MutableState<Boolean>.collapsePanel() {
    value = false
}

/**
 * Used by the debug icon on isExpanded.
 */
private fun MutableState<Boolean>.expandPanel() {
    value = true
}

/**
 * Returns the current animated angle for the group arrow.
 */
private fun State<Float>.getRotationDegrees() = value

/**
 * Returns a short label for the rotation sensor type.
 */
private fun describeSensorType(type: RotationSensorHelper.Result.SensorType?): String = when (type) {
    // As a when expression over the enum with no else branch, it must cover every constant, so a
    // new sensor type needs a branch here.
    null -> "?"
    RotationSensorHelper.Result.SensorType.ROTATION_VECTOR           -> "RotationVector"
    RotationSensorHelper.Result.SensorType.GEOMAGNETIC_ROTATION_VECTOR -> "GeomagneticVector"
    RotationSensorHelper.Result.SensorType.ACCELEROMETER_AND_MAGNETIC_FIELD -> "AccelMagnet"
}

/**
 * The X and Y accessors both just read or write floatValue; the axis depends only on whether they
 * are called on offsetX or offsetY.
 */
private fun MutableFloatState.getOffsetX(): Float = this.floatValue
private fun MutableFloatState.setOffsetX(newOffsetX: Float) {
    this.floatValue = newOffsetX
}

/**
 * Same as the X accessors, applied to offsetY.
 */
private fun MutableFloatState.getOffsetY(): Float = this.floatValue
private fun MutableFloatState.setOffsetY(newOffsetY: Float) {
    this.floatValue = newOffsetY
}
///////////////////////////////////////////////////////////////////////////
/////////////////////////////// Resources ///////////////////////////
///////////////////////////////////////////////////////////////////////////
private const val MID_ROW = "· "
