/*
 * Inflates a marker layout into this ConstraintLayout and fills its heading-marker image and
 * circle image. Both images get the same padding, which centres the marker horizontally within the
 * given width and pushes it down to just above the given height. The circle is tinted with the
 * parsed colour when selected and grey otherwise.
 */
package app.solrarix

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.toArgb
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import core.Drawables
import core.Layouts
import core.ViewIds

internal class RotationMarkerView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    selected: Boolean?,
    tintColor: String?,
    roundedLayoutWidth: Int,
    roundedLayoutHeight: Int,
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    init {
        LayoutInflater.from(context).inflate(Layouts.view_rotation_marker, this, true)

        val headingMarker = ContextCompat.getDrawable(context, Drawables.heading_marker)
        val headingMarkerWidth = headingMarker?.intrinsicWidth ?: 0

        // Centres the marker horizontally: a width of 100 and a 24-pixel marker give 50 - 12 = 38.
        // If the drawable is missing, its width counts as 0, so the padding is half the width.
        val paddingvalueLeft = (roundedLayoutWidth / 2) - (headingMarkerWidth / 2)
        val paddingvalueTop = roundedLayoutHeight - 4

        // Only an explicit true uses the tint. False and null both fall back to Compose's grey,
        // converted to an ARGB int for the view colour filter.
        @ColorInt val circleFillColorResult = if (selected == true) {
            Color.parseColor(tintColor)
        } else androidx.compose.ui.graphics.Color.Gray.toArgb()

        findViewById<ImageView>(ViewIds.heading_marker_image).apply {
            setImageDrawable(headingMarker)
            setPadding(paddingvalueLeft, paddingvalueTop, 0, 0)
        }

        findViewById<ImageView>(ViewIds.heading_circle_image).apply {
            setImageResource(Drawables.heading_circle)
            setColorFilter(circleFillColorResult)
            setPadding(paddingvalueLeft, paddingvalueTop, 0, 0)
        }
    }
}
