/*
 * App-bar state of the start page: an optional title logo and content color, plus two lists of
 * menu items that default to empty.
 */
package startpage

import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import de.elmenex.messeapp.core.legacy.ui.compose.model.UiColor
import de.elmenex.messeapp.core.legacy.ui.compose.model.UiText

data class StartPageState(
    val appBarTitleLogo: Int?,
    val appBarContentColor: UiColor? = null,
    val appBarActionItems: List<AppBarMenuItem> = emptyList(),
    val appBarMenuItems: List<AppBarMenuItem> = emptyList(),
) {
    /**
     * Because the click callback is a property, data-class equality and hashing compare the
     * function objects too.
     */
    data class AppBarMenuItem(
        val icon: ImageRef,
        val text: UiText,
        val onClick: () -> Unit,
        val tintIcon: Boolean = false,
        val showCase: StartPageShowCase? = null
    )

    data class StartPageShowCase(
        val index: Int,
        val message: UiText,
        val title: UiText?,
    )
}
