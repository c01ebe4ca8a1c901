/*
 * Draws a "show more" tile for the end of a row. A 100dp-wide column fills the height it is given
 * and centres a 90dp tappable square inside it. The square holds an icon above a label built from
 * a string resource and a number. Only the inner square responds to taps; the outer column just
 * sizes and centres it.
 */
package cards

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.res.ResourceIds

/**
 * iconRes defaults to ResourceIds.showMoreIcon, so callers usually pass only the count, the click
 * handler and the label resource.
 */
@Composable
fun ShowMoreItem(
    formatArg: Int,
    onClick: () -> Unit,
    @StringRes labelRes: Int,
    @DrawableRes iconRes: Int = ResourceIds.showMoreIcon,
) {
    // fillMaxHeight together with Arrangement.Center places the square in the vertical middle of
    // whatever height the parent gives.
    Column(
        modifier = Modifier.clip(RoundedCornerShape(8.dp)).width(100.dp).fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The clip comes before clickable, so the ripple keeps the 8dp corners. The 90dp target
        // leaves 5dp free on each side of the 100dp column.
        Column(
            modifier =
                Modifier
                    .size(90.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onClick),
            verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
            )
            // The label comes from AppUtils.resFormat, called with labelRes and formatArg. Its 8dp
            // padding leaves 74dp of the 90dp square for the text.
            Text(
                text = AppUtils.resFormat(labelRes, formatArg),
                modifier =
                    Modifier
                        .padding(8.dp),
                style =
                    TextStyle(
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center
                    ),
            )
        }
    }
}
