/*
 * Resolves a theme attribute, following references, and returns the resolved value's raw data.
 */
package app.extensions

import android.content.Context
import android.util.TypedValue

fun Context.resolveThemeAttributeData(attrId: Int): Int {
    val tv = TypedValue()
    theme.resolveAttribute(attrId, tv, true)
    return tv.data
}
