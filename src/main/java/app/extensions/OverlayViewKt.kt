package app.extensions

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

private const val OVERLAY_TAG = "progressOverlay"

/**
 * The progress overlay over this content root: a dimmed, touch-blocking layer with a spinner. It
 * is added on the first call and found again on later ones, until it is removed from the root.
 */
fun ViewGroup.findOverlayView(): View {
    findViewWithTag<View>(OVERLAY_TAG)?.let { return it }
    val overlay = FrameLayout(context).apply {
        tag = OVERLAY_TAG
        setBackgroundColor(Color.argb(0x66, 0, 0, 0))
        isClickable = true
        addView(
            ProgressBar(context),
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            ),
        )
    }
    addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    return overlay
}
