/*
 * Draws a pill-shaped white chip with a text label, colors its border and text by selection state,
 * and forwards taps to an optional callback. The second overload reads the name and selected flag
 * from a ChipData and delegates to the first, so both overloads render the same way.
 */
package app.dialog

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun Chip(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // Theme secondary color when selected, gray otherwise; used for border and text
    val chipColor = if (selected) {
        MaterialTheme.colors.secondary
    } else {
        Color(0xFF727272)
    }

    // Border comes before clip, and clip before clickable, so the press ripple stays inside the
    // circular outline. When onClick is null the chip still responds to taps but nothing happens.
    Surface(
        color = Color.White,
        modifier = modifier
            .border(1.dp, chipColor, CircleShape)
            .clip(CircleShape)
            .clickable { onClick?.invoke() },
    ) {
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 4dp spacer plus the row's 8dp padding leaves 12dp before the label. The text's
            // 4dp end padding plus 8dp leaves 12dp after it, so the label sits centered.
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = text,
                style = MaterialTheme.typography.caption.copy(color = chipColor),
                modifier = Modifier.padding(end = 4.dp)
            )
        }
    }
}

@Composable
fun Chip(
    modifier: Modifier = Modifier,
    chipData: ChipData,
    onClick: (() -> Unit)? = null,
) {
    Chip(
        modifier = modifier,
        text = chipData.chipName,
        selected = chipData.selected,
        onClick = onClick
    )
}
