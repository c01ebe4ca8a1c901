package ui.compose.input

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import de.elmenex.messeapp.core.legacy.view.RoundCheckBox

/**
 * One selectable option of a list: its text and a round check box that mirrors `selected`. A tap
 * on the row is reported through `onClick`; the row never toggles itself.
 */
@Composable
fun AttributeOptionRow(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean,
    shape: Shape = MaterialTheme.shapes.medium,
    onClick: () -> Unit,
) {
    Row(
        modifier
            .clip(shape)
            .background(MaterialTheme.colors.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.body1
        )
        AndroidView(
            factory = { context ->
                RoundCheckBox(context).apply {
                    // Taps fall through to the row, and the box shows only `selected`.
                    isClickable = false
                    isSaveEnabled = false
                }
            },
            modifier = Modifier.padding(start = 16.dp)
        ) { checkBox ->
            checkBox.isChecked = selected
        }
    }
}
