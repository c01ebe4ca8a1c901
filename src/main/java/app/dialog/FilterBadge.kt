package app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A small pill beside a filter chip that tells how the filter narrows the list, with a clear mark;
 * a tap runs onClick. A null label shows only the clear mark.
 */
@Composable
fun FilterBadge(modifier: Modifier = Modifier, labelText: String?, onClick: () -> Unit) {
    Surface(modifier = modifier.padding(2.dp), shape = CircleShape, elevation = 3.dp) {
        Text(
            text = listOfNotNull(labelText, "\u2715").joinToString("  "),
            modifier = Modifier
                .clip(CircleShape)
                .clickable(onClick = onClick)
                .background(MaterialTheme.colors.secondary)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.caption.copy(color = Color.White, fontSize = 14.sp),
        )
    }
}
