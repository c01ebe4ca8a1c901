/*
 * Draws one card with a Test Mode label, a switch and a caption, in a box that fills the available
 * space. The switch is controlled: it shows testModeEnabled and only reports taps through
 * onToggleTestMode, so its position changes only when the caller passes a new value.
 */
package app.debug.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DebugTestModeContent(
    testModeEnabled: Boolean,
    onToggleTestMode: (Boolean) -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Card(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp),
            backgroundColor = MaterialTheme.colors.surface,
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Test Mode",
                        fontWeight = FontWeight.W600
                    )
                    // The weighted spacer takes all leftover row width, pushing the switch to the
                    // right edge whatever the label's length.
                    Spacer(modifier = Modifier.weight(1f))
                    // onCheckedChange receives the requested new state, the opposite of
                    // testModeEnabled, and hands it to the caller as is.
                    Switch(
                        checked = testModeEnabled,
                        onCheckedChange = { onToggleTestMode(it) }
                    )
                }
                // Uses 12sp text at medium alpha of the current content color so the caption reads
                // as secondary to the label above it.
                Text(
                    text = "Activating this allows notifications to be sent outside the fair period, removes the daily notification limit, and sets the interval to 0.",
                    color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                    style = TextStyle(fontSize = 12.sp)
                )
            }
        }
    }
}
