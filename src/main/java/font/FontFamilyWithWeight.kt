/*
 * Pairs a Compose font family with a weight, which defaults to normal, as one immutable value.
 */
package font

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Immutable

@Immutable
data class FontFamilyWithWeight(
    val fontFamily: FontFamily,
    val weight: FontWeight = FontWeight.Normal
)
