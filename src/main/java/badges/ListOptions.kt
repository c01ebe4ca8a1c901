/*
 * Draws a row-style control from a list of options. When the list holds exactly one entry, its
 * icon becomes a tappable circle, and a tap passes that option's type to the caller's callback.
 */
package badges

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

// Only a single option is rendered, as a round clickable icon; other list sizes render nothing.
@Composable
fun ListOption(options: List<UiListOption>, onOptionClick: (ListOptionType) -> Unit) {
    when  {
        options.isEmpty() -> Unit
        options.size == 1 -> {
            val option = options.first()
            // Modifier order matters here. The 40dp box is clipped to a circle, and the click area
            // covers the whole circle. Padding is applied after clickable, so it only shrinks the
            // drawn icon to 20dp and not the touch target.
            Image(
                painter = painterResource(option.iconResId),
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable { onOptionClick(option.type) }
                    .padding(10.dp)
            )
        }
    }
}
