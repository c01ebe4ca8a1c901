/*
 * Builds a rounded marker label view. It inflates a layout with an image and a title into itself,
 * gives itself a rounded background with a thin stroke, and styles the title by selection state.
 * Selected markers take their border and text color from the tint string, with black passed as the
 * fallback, and use a larger title.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import app.extensions.toPixels
import app.res.MainResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import de.elmenex.messeapp.core.legacy.tools.AppUtils

class RoundedLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    bitmap: Bitmap? = null,
    title: String? = null,
    selected: Boolean? = null,
    tintColor: String? = null,
    borderStrokeColor: Int = Color.Transparent.toArgb(),
    backgroundTintColor: Int = Color(0xB3FFFFFF).toArgb(),
) : LinearLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Two-argument form matching the signature the framework uses when inflating the view from
     * XML, so every marker option keeps its default.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(MainResourceIds.roundedLayout, this, true)
        // A selected marker uses the tint color for its border and title
        val borderStrokeColor = if (selected == true) {
            AppUtils.parseColorOrDefault(tintColor, Color.Black.toArgb())
        } else {
            borderStrokeColor
        }
        val textColor = if (selected == true) {
            AppUtils.parseColorOrDefault(tintColor, Color.Black.toArgb())
        } else {
            Color.Black.toArgb()
        }
        (ContextCompat.getDrawable(context, ResourceIds.roundedBackground) as? GradientDrawable)?.let { drawable ->
            val color = backgroundTintColor
            // Mutate a copy so the shared drawable state stays untouched
            val background = drawable.constantState?.newDrawable()?.mutate() as GradientDrawable
            // The background tint defaults to white with alpha 0xB3, about 70% opaque, and the
            // stroke width is 1 converted to pixels.
            background.setColor(color)
            background.setStroke(1.toPixels(), borderStrokeColor)
            setBackground(background)
        }
        // The image view is made visible only when a bitmap is passed; otherwise its visibility
        // from the layout is left as is.
        if (bitmap != null) {
            findViewById<ImageView>(ResourceIdsPrimary.image).apply {
                setImageBitmap(bitmap)
                visibility = View.VISIBLE
            }
        }
        findViewById<TextView>(ResourceIdsPrimary.title).apply {
            text = title
            setTextColor(textColor)
            // setTextSize with a float sets scaled pixels, so selected titles are 12sp and others
            // 10sp.
            val textSize = if (selected == true) 12f else 10f
            setTextSize(textSize)
        }
    }

}
