/*
 * Small conversions for nullable numbers, hex strings and pixel sizes via AppUtils.
 */
package app.extensions

import de.elmenex.messeapp.core.legacy.tools.AppUtils

fun Double?.doubleOrZero() = this ?: 0.0

/**
 * Truncates toward zero first, so 255.9f gives "ff".
 */
fun Float.floatToHex() = toInt().run {
    intToHex()
}

fun Float.pixelsToDp(): Int {
    return AppUtils.pxToSp(this)
}


fun Float.toPixels(): Int {
    return AppUtils.dpToPx(this)
}

fun Int?.intOrZero() = this ?: 0

/**
 * Negative values give two's complement, so -1 gives "ffffffff".
 */
fun Int.intToHex(): String = Integer.toHexString(this)

fun Int.toPixels() = toFloat().toPixels()
