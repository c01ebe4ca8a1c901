/*
 * Draws the general debug page as one scrolling column. Each navigation item becomes a full-width
 * clickable text row, and each switch item a row with its title and a switch; every row is
 * followed by a divider. The switch keeps no state of its own: it shows item.checked, and both the
 * row and the switch pass the item to onSwitchClicked, leaving the new value to the caller.
 */
package app.debug.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.debugmenu.state.NavigationButtonItem
import app.debugmenu.state.SwitchButtonItem
import app.dialog.TitleText

/**
 * The general debug page's rows: the navigation buttons, then the debug mode's switches. A null
 * list, as before the first state arrives, shows no section.
 */
object CellManager {

    @Composable
    fun renderItems(
        titleStrings: List<NavigationButtonItem>?,
        debugItems: List<SwitchButtonItem>?,
        onSwitchClicked: (SwitchButtonItem) -> Unit,
    ) {
        // rememberScrollState keeps the scroll position across recompositions.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // An empty list hides the section and its title, just as null does. After this check
            // the list is known to be non-null, so forEach needs no null handling.
            if (!titleStrings.isNullOrEmpty()) {
                TitleText("Navigation")
                titleStrings.forEach { item ->
                    Text(
                        text = item.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { item.onClick() }
                            .padding(16.dp),
                    )
                    Divider()
                }
            }
            if (!debugItems.isNullOrEmpty()) {
                TitleText("Debug mode")
                // A disabled item blocks both the row click and the switch, so onSwitchClicked
                // cannot fire for it.
                debugItems.forEach { item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = item.enabled) { onSwitchClicked(item) }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the title the remaining width and pushes the switch to
                        // the row's end.
                        Text(text = item.item.title, modifier = Modifier.weight(1f))
                        Spacer(Modifier.width(16.dp))
                        // The new value passed to onCheckedChange is ignored. The switch moves
                        // only once the caller's state changes item.checked.
                        Switch(
                            checked = item.checked,
                            enabled = item.enabled,
                            onCheckedChange = { onSwitchClicked(item) },
                        )
                    }
                    Divider()
                }
            }
        }
    }
}
