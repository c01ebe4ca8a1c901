package app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A pill beside a selected filter chip that names what the filter narrows the view to, with a
 * close mark; a tap clears the filter. A null label shows the close mark alone.
 */
@Composable
fun FilterBadge(
    modifier: Modifier = Modifier,
    labelText: String?,
    onClick: (() -> Unit)? = null
) {
    Surface(
        modifier = modifier.padding(2.dp),
        shape = CircleShape,
        elevation = 3.dp
    ) {
        Row(
            modifier = Modifier
                .clip(CircleShape)
                .clickable { onClick?.invoke() }
                .background(MaterialTheme.colors.secondary)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (!labelText.isNullOrEmpty()) {
                Text(
                    text = labelText,
                    style = MaterialTheme.typography.caption.copy(color = Color.White, fontSize = 14.sp)
                )
            }
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(16.dp)
            )
        }
    }
}
