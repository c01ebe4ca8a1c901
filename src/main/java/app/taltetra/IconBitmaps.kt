/*
 * Turns a drawable resource into a bitmap of the requested size: the resource must be a
 * VectorDrawable, or IllegalArgumentException is thrown, and it is rasterised with
 * AppUtils.vectorToBitmap, then scaled without filtering to width by height.
 */
package app.taltetra

import android.graphics.Bitmap
import android.graphics.drawable.VectorDrawable
import androidx.annotation.DrawableRes
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.tools.AppUtils

fun loadScaledIcon(iconResourceId: Int, width: Int, height: Int) = decodeVectorIcon(
    iconResourceId = iconResourceId,
    width = width,
    height = height
)

private fun decodeVectorIcon(
    @DrawableRes iconResourceId: Int,
    width: Int,
    height: Int
): Bitmap {
    val icon = AppHolder.application.resources.getDrawable(iconResourceId) as? VectorDrawable
        ?: throw IllegalArgumentException("invalid icon resource id")

    return Bitmap.createScaledBitmap(
        /* src = */ AppUtils.vectorToBitmap(icon),
        /* dstWidth = */ width,
        /* dstHeight = */ height,
        /* filter = */ false
    )
}
