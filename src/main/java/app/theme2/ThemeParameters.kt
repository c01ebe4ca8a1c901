/*
 * Pairs optional Compose colors and typography; null marks a part not read.
 */
package app.theme2

import androidx.compose.material.Colors
import androidx.compose.material.Typography

data class ThemeParameters(
    val colors: Colors?,
    val typography: Typography?,
)
