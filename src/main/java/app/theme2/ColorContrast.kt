package app.theme2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils

/**
 * The receiver is the background; ColorUtils requires it opaque and throws otherwise.
 */
fun Color.contrastRatio(foreground: Color): Double {
    return ColorUtils.calculateContrast(foreground.toArgb(), toArgb())
}

// Black or white, whichever contrasts more with this color
fun Color.bestOnColor(): Color {
    val black = Color.Black
    val white = Color.White
    val contrastBlack = this.contrastRatio(black)
    val contrastWhite = this.contrastRatio(white)
    // On a tie white is chosen.
    return if (contrastBlack > contrastWhite) black else white
}

fun Color.ensureContrast(textColorPrimary: Color): Color {
    // Keep the given text color only if it is specified and contrasts enough with this color
    if (textColorPrimary != Color.Unspecified) {
        val ratio = contrastRatio(textColorPrimary)
        // 4.5:1 is the usual minimum for body text.
        if (ratio >= 4.5) {
            return textColorPrimary
        }
    }
    return this.bestOnColor()
}
