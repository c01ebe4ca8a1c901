package target

import android.view.View

/**
 * A [DrawableCallbacks] that is bound to a [View].
 *
 * @param T The type of the target view.
 */
interface ViewTarget<T : View> : DrawableCallbacks {
    /**
     * The view this target is associated with.
     */
    val view: T
}
