/*
 * Contract for creating a page-linked floating button inside a container from a drawable resource
 * and a color int, returning the new view.
 */
package app.fab

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

interface FabViewFactory {
    fun addFab(container: ViewGroup, targetPageId: String, @DrawableRes iconResId : Int, @ColorInt buttonColor: Int): View
}
