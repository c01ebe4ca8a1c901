/*
 * Builds Compose Material colors and typography from the attributes of the host context's
 * AppCompat theme. fromContext reads one styled-attribute array and rejects themes that lack the
 * AppCompat marker attribute. It can then derive a Colors palette from a light or dark base, using
 * the theme colors plus on-colors chosen by this package's contrast helpers. It can also derive a
 * Typography from the theme font. Each part is null when its flag is false, and the array is
 * recycled in finally.
 */
package app.theme2

import android.content.Context
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color
import font.getComposeColor
import font.getFontFamilyOrNull

fun Context.fromContext(readColors: Boolean, readTypography: Boolean): ThemeParameters {
    // The constants passed to hasValue and the getters below are indexes into
    // AppCompatThemeAttrs.themeAttrs.
    val attrs = obtainStyledAttributes(AppCompatThemeAttrs.themeAttrs)
    try {
    if (!attrs.hasValue(AppCompatThemeAttrs.appCompatAttr)) {
        throw IllegalArgumentException("createAppCompatTheme requires the host context's theme to extend Theme.AppCompat")
    }
    val colors = if (readColors) {
        // An absent isLightTheme counts as light.
        val baseColors = attrs.getBoolean(AppCompatThemeAttrs.isLightTheme, true).let { isLightTheme ->
            if (isLightTheme) lightColors() else darkColors()
        }
        val primary = attrs.getComposeColor(AppCompatThemeAttrs.colorPrimary)
        val primaryVariant = attrs.getComposeColor(AppCompatThemeAttrs.colorPrimaryVariant)
        // Each on-color is black or white by contrast ratio, so a dark primary yields white; ties
        // also yield white.
        val onPrimary = primary.bestOnColor()
        val secondary = attrs.getComposeColor(AppCompatThemeAttrs.colorSecondary)
        val onSecondary = secondary.bestOnColor()
        // The text color is only used opaque
        val textColorPrimary = attrs.getComposeColor(AppCompatThemeAttrs.textColorPrimary)
            .let { if (it != Color.Unspecified) it.copy(alpha = 1f) else it }
        // Surface keeps the base palette's value, and the text color becomes its on-color only at
        // a contrast ratio of at least 4.5, otherwise black or white.
        val onSurface = baseColors.surface.ensureContrast(textColorPrimary)
        val background = attrs.getComposeColor(AppCompatThemeAttrs.colorBackground)
        val onBackground = background.ensureContrast(textColorPrimary)
        val error = attrs.getComposeColor(AppCompatThemeAttrs.colorError)
        val onError = error.bestOnColor()
        baseColors.copy(
            primary = primary,
            primaryVariant = primaryVariant,
            onPrimary = onPrimary,
            secondary = secondary,
            secondaryVariant = secondary,
            onSecondary = onSecondary,
            background = background,
            surface = baseColors.surface,
            onSurface = onSurface,
            onBackground = onBackground,
            error = error,
            onError = onError,
        )
    } else {
        null
    }

    // The theme font is tried first, then the fallback; if neither resolves, typography stays
    // null.
    val typography = if (readTypography) {
        (attrs.getFontFamilyOrNull(AppCompatThemeAttrs.fontFamily)
            ?: attrs.getFontFamilyOrNull(AppCompatThemeAttrs.fallbackFontFamily))
            ?.let { Typography(defaultFontFamily = it.fontFamily) }
    } else {
        null
    }

    // Recycled once reading ends, whether it succeeds or fails.
    return ThemeParameters(colors, typography)
    } finally {
        attrs.recycle()
    }
}
