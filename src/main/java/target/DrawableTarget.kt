/*
 * Shows image-request drawables on a view and runs an Animatable drawable only while the lifecycle
 * owner is started. Every callback goes through replaceDrawable. It stops the old animation, hands
 * the new drawable to the subclass's setDrawable, then starts or stops the new one to match the
 * started flag that onStart and onStop set.
 */
package target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import observer.ViewLifecycleObserver

/**
 * A [ViewTarget] that displays a [Drawable].
 */
abstract class DrawableTarget<T : View> : ViewTarget<T>, ViewLifecycleObserver, DefaultLifecycleObserver {

    /**
     * False until onStart, so a drawable set earlier stays stopped.
     */
    private var started = false

    override fun onSuccess(result: Drawable) {
        replaceDrawable(result)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        replaceDrawable(placeholder)
    }

    override fun onError(error: Drawable?) {
        replaceDrawable(error)
    }

    /** Get the current drawable. */
    abstract override fun getDrawable(): Drawable?

    /** Set the current drawable. */
    abstract fun setDrawable(drawable: Drawable?)

    /** Start or stop the animation based on [started]. */
    protected fun updateAnimation() {
        // Null or non-animatable drawables need nothing done.
        val animatable = getDrawable() as? Animatable ?: return
        when {
            started -> animatable.start()
            else -> animatable.stop()
        }
    }

    /** Replace the current drawable with [drawable]. */
    protected fun replaceDrawable(drawable: Drawable?) {
        (getDrawable() as? Animatable)?.stop()
        setDrawable(drawable)
        updateAnimation()
    }

    override fun onStart(owner: LifecycleOwner) {
        started = true
        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        updateAnimation()
    }
}
