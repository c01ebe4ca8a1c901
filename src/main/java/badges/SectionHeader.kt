/*
 * Draws a section header row with a bold, single-line title and a short accent bar under it on the
 * left, and an optional rounded, clickable "show all" label on the right. The title column is
 * weighted, so it takes only the width the label leaves, and long titles are ellipsized instead of
 * pushing the label off. The label includes the count when one is given, and clicks are passed to
 * the caller's callback.
 */
package badges

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils

@Composable
fun SectionHeader(sectionTitle: String, showAllLink: Boolean, count: Int?, onShowAllClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .padding(start = 16.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = sectionTitle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            )

            // A fixed 40 by 4 dp bar in the theme's secondary colour sits 4 dp under the title as
            // an accent underline.
            Box(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .width(40.dp)
                    .height(4.dp)
                    .background(MaterialTheme.colors.secondary)
            )
        }
        if (showAllLink) {
            // With a count of 12, the showAllWithCount string is formatted with 12. Only a null
            // count falls back to the plain showAll string, so a count of 0 is still shown.
            val text = if (count != null) {
                String.format(AppUtils.resString(StringIds.showAllWithCount), count)
            } else {
                AppUtils.resString(StringIds.showAll)
            }

            // Clip comes before clickable so the click ripple stays inside the pill shape. Padding
            // comes after clickable, so the padded area also takes touches.
            Text(
                text = text,
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .clickable { onShowAllClick() }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                style = TextStyle(
                    color = Color.Gray, // grey
                    fontSize = 14.sp
                )
            )
            // This keeps the label 4 dp from the row's end, and it is added only together with the
            // label.
            Spacer(modifier = Modifier.width(4.dp))
        }
    }
}
