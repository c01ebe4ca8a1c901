package font

import android.content.res.TypedArray
import android.util.TypedValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/**
 * The colour at [index] as a Compose colour, or [fallback] when the attribute has no value.
 */
fun TypedArray.getComposeColor(index: Int, fallback: Color = Color.Unspecified): Color =
    if (hasValue(index)) Color(getColor(index, 0)) else fallback

/**
 * The font family that the attribute at [index] names: a font resource ("res/font/...") or one of
 * the platform families by name ("sans-serif", "sans-serif-medium", "serif", "monospace", ...).
 * Null when the attribute is unset or names a family Compose has no counterpart for.
 */
fun TypedArray.getFontFamilyOrNull(index: Int): FontFamilyWithWeight? {
    val value = TypedValue()
    if (!getValue(index, value) || value.type != TypedValue.TYPE_STRING) return null
    val name = value.string?.toString() ?: return null
    if (name.startsWith("res/")) {
        return if (value.resourceId != 0) FontFamilyWithWeight(FontFamily(Font(value.resourceId))) else null
    }
    return when (name) {
        "sans-serif" -> FontFamilyWithWeight(FontFamily.SansSerif)
        "sans-serif-thin" -> FontFamilyWithWeight(FontFamily.SansSerif, FontWeight.Thin)
        "sans-serif-light" -> FontFamilyWithWeight(FontFamily.SansSerif, FontWeight.Light)
        "sans-serif-medium" -> FontFamilyWithWeight(FontFamily.SansSerif, FontWeight.Medium)
        "sans-serif-black" -> FontFamilyWithWeight(FontFamily.SansSerif, FontWeight.Black)
        "serif" -> FontFamilyWithWeight(FontFamily.Serif)
        "monospace" -> FontFamilyWithWeight(FontFamily.Monospace)
        "cursive" -> FontFamilyWithWeight(FontFamily.Cursive)
        else -> null
    }
}
