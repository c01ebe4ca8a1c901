/*
 * Draws a round, elevated, clickable chip whose background and text colors depend on its selected
 * flag. The second overload reads the label and flag from a ChipData and forwards them to the
 * first overload.
 */
package app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun FilterChip(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    // The Surface supplies the circular shadow, and its padding keeps neighboring chips from
    // touching.
    Surface(
        modifier = modifier.padding(2.dp),
        shape = CircleShape,
        elevation = 3.dp
    ) {
        // Clipping before clickable keeps the click ripple inside the circle; when onClick is null
        // the chip still takes clicks but runs nothing.
        Card(modifier = Modifier
            .clip(CircleShape)
            .clickable { onClick?.invoke() }) {
            // Selected chips use the theme's secondary background with white text (see textColor);
            // unselected chips use a white background with the fixed color below.
            val background = if (selected) MaterialTheme.colors.secondary else Color.White

            Row(
                modifier = Modifier
                    .background(background)
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                val textColor = if (selected) Color.White else Color(0xFF727272)

                Text(
                    text = text,
                    style = MaterialTheme.typography.caption.copy(color = textColor, fontSize = 14.sp)
                )
            }
        }
    }
}

@Composable
fun FilterChip(modifier: Modifier = Modifier, chipData: ChipData, onClick:(()-> Unit)? = null) {
    // Passes chipName as the text and the selected flag through, so both overloads draw the same
    // chip.
    FilterChip(modifier, chipData.chipName, chipData.selected, onClick)
}
