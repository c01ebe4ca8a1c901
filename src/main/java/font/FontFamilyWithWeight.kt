package font

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import annotations.StabilityMarker

/**
 * Weight defaults to Normal when only a family is given.
 */
@StabilityMarker
data class FontFamilyWithWeight(
    val fontFamily: FontFamily,
    val weight: FontWeight = FontWeight.Normal
)
