/*
 * Immutable value holding a scale, a focus point and an optional ImageView scale type.
 */
package zoom

import android.widget.ImageView

internal data class ZoomVariables(
    val scale: Float,
    val focusX: Float,
    val focusY: Float,
    val scaleType: ImageView.ScaleType?
)
