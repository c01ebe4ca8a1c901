package observer

import android.graphics.drawable.Drawable

/**
 * A view target whose current drawable can be read, so that it can be stopped or cross-faded
 * when a new one replaces it.
 */
interface ViewLifecycleObserver {
    fun getDrawable(): Drawable?
}
