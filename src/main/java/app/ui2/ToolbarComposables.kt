/*
 * Holds composable lambdas: a menu icon, and a start page app bar built with one action item
 * labelled with a fixed string, a mobile app icon and callbacks that do nothing.
 */
package app.ui2

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import app.res.ResourceIds
import startpage.StartPageState
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import de.elmenex.messeapp.core.legacy.ui.compose.model.UiText

/**
 * The lambdas are object properties, so each is created once and shared by every caller that reads
 * it.
 */
public object ToolbarComposables {

    /**
     * Draws the default Material menu icon; the null contentDescription gives it no spoken label
     * for accessibility services.
     */
    public val iconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = null
        )
    }

    /**
     * Every callback here does nothing. The bar renders one action item, with no title and no
     * title logo.
     */
    private val toolbarLambda: @Composable () -> Unit = {
        StartPageAppBar(
            title = null,
            state = StartPageState(
                null,
                appBarActionItems = listOf(
                    StartPageState.AppBarMenuItem(
                        icon = ImageRef.Resource(ResourceIds.MOBILE_APP_ICON),
                        text = UiText.DynamicString("Test"),
                        onClick = {},
                    )
                )
            ),
            openNavDrawer = {},
            onMenuItemClick = {},
        )
    }
}
