/*
 * Draws a full-width label made of prefix, label and suffix, with its color chosen from the error
 * and enabled flags.
 */
package ui.compose.input

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.util.Locale

@Composable
fun InputLabel(
    prefix: String? = "",
    suffix: String? = "",
    label: String,
    isError: Boolean = false,
    uppercase: Boolean = true,
    enabled: Boolean = true
) {
    // Error takes priority over disabled, so with isError true the error color is used even when
    // enabled is false.
    val textColor = if (isError) {
        MaterialTheme.colors.error
    } else if (!enabled) {
        LocalContentColor.current.copy(alpha = ContentAlpha.disabled)
    } else {
        LocalContentColor.current.copy(alpha = ContentAlpha.medium)
    }

    Text(
        text = prefix + (if(uppercase) label.uppercase(Locale.ROOT) else label) + suffix,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 14.dp, end = 14.dp, bottom = 6.dp),
        color = textColor,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.body2
    )
}
