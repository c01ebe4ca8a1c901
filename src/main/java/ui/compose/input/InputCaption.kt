/*
 * Draws a small caption aligned to the end, at full width, in the theme's caption style and the
 * current content color at medium alpha. The caller's modifier is applied first, then 2dp of top
 * padding and 4dp of end padding.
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

@Composable
fun InputCaption(
    modifier: Modifier = Modifier,
    text: String
) {
        Text(
            text = text,
            modifier = modifier
                .padding(top = 2.dp, end = 4.dp)
                .fillMaxWidth(),
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.caption
        )
}
