/*
 * Carries the icon, colors, style, label and click callback that the button section uses to draw
 * itself.
 */
package app.sections2

import androidx.annotation.DrawableRes
import sectionblocks.ButtonBlock

data class ButtonSectionParams(
    @DrawableRes val iconResId: Int?,
    val backgroundColor: Int,
    val textColor: Int,
    val buttonStyle: ButtonBlock.ButtonStyle,
    val buttonText: String,
    val onClick: () -> Unit
)
