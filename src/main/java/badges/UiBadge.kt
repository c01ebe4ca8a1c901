/*
 * Badge display data in which a zero colour means unset; isTextOnly is true only for a badge with
 * text and no icon, fill or border.
 */
package badges

import app.res.ColorValueIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef

data class UiBadge(
    val colorFill: Int = 0,
    val colorBorder: Int = 0,
    val colorText: Int = AppUtils.resColor(ColorValueIds.defaultBadgeText),
    val icon: ImageRef? = null,
    val text: String? = null,
) {
    val isTextOnly = (text != null && icon == null && colorFill == 0 && colorBorder == 0)
}
