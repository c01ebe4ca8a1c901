package target

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

/**
 * All three callbacks default to no-ops, so an implementer overrides only the states it shows;
 * each runs on the main thread.
 */
interface DrawableCallbacks {
    /**
     * Do this when the image request succeeds.
     *
     * @param result The result of the request.
     */
    @MainThread
    fun onSuccess(result: Drawable) {}

    /**
     * Do this when the image request is started.
     *
     * @param placeholder A [Drawable] to use as a placeholder.
     */
    @MainThread
    fun onLoadStarted(placeholder: Drawable?) {}

    /**
     * Do this when the image request fails.
     *
     * @param error A [Drawable] to use for the error state.
     */
    @MainThread
    fun onError(error: Drawable?) {}
}
