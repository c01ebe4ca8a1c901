/*
 * Shared Compose content for the debug menu, made up of button labels for dialog rows and a
 * private sample rendering of DebugMenuAppStateContent fed with placeholder items.
 */
package app.debug.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.debugmenu.state.AppStateItem
import app.debugmenu.state.EditableAppStateItem
import de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuViewModel

object DebugMenuComposables {

    /**
     * These are RowScope lambdas, so they fit directly into button content slots.
     */
    val cancelButtonLambda: @Composable (RowScope.() -> Unit) = { Text(text = "Cancel") }

    val okButtonLambda: @Composable (RowScope.() -> Unit) = { Text(text = "Ok") }

    /**
     * Shows the same text as okButtonLambda but is kept as a separate value for dialogs.
     */
    val okDialogLambda: @Composable (RowScope.() -> Unit) = { Text(text = "Ok") }

    /**
     * Tracking items go to settingsItems, reporting items to generalItems and miscellaneous items
     * to deviceItems, so the sections are mapped by parameter name, not list name. The input
     * callback discards its three arguments.
     */
    private val consentPreviewLambda: @Composable () -> Unit = {
        val consentSectionItems = listOf(
            EditableAppStateItem(
                DebugMenuViewModel.ConsentType.OPT_IN_CONSENT_GIVEN,
                "value"
            )
        )
        val trackingSectionItems = listOf(
            AppStateItem("text", "value"),
            AppStateItem("text", "value")
        )
        val reportingSectionItems = listOf(
            AppStateItem("text", "value")
        )
        val miscellaneousSectionItems = listOf(
            AppStateItem("text", "value")
        )
        DebugMenuAppStateContent(
            editableItems = consentSectionItems,
            generalItems = reportingSectionItems,
            settingsItems = trackingSectionItems,
            deviceItems = miscellaneousSectionItems,
            onInputChanged = { _, _, _ -> } // Empty lambda for switch clicks
        )
    }
}
