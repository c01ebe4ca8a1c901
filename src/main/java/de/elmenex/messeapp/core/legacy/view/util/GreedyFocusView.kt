/*
 * An empty focusable view that requests focus each time it is attached to a window.
 */
package de.elmenex.messeapp.core.legacy.view.util

import android.content.Context
import android.util.AttributeSet
import android.view.View

class GreedyFocusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    init {
        isFocusable = true
        // Without this, requestFocus fails while the device is in touch mode.
        isFocusableInTouchMode = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestFocus()
    }
}
