/*
 * Adapts DrawableTarget to an ImageView by reading and writing its drawable directly. Two targets
 * are equal when their views are equal, and hashCode uses the view to match.
 */
package target

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * A [ViewTarget] implementation that supports [ImageView].
 *
 * @param view The [ImageView].
 */
open class ImageViewTarget(override val view: ImageView) : DrawableTarget<ImageView>() {

    override fun getDrawable() = view.drawable

    override fun setDrawable(drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    override fun equals(other: Any?) = this === other ||
            (other is ImageViewTarget && view == other.view)

    override fun hashCode() = view.hashCode()
}
