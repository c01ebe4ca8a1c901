/*
 * Renders one user request as a flat, clickable card. It has a coloured accent bar on the left, a
 * round avatar, and the person's name with an optional subtitle beside it. The card's size, the
 * bar and the avatar all come from fixed dp values, and a tap on any part of the card calls the
 * item's own onClick.
 */
package constants

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.extensions.withSecondaryAlpha
import app.requests.ScheduleItem
import app.res.ColorValueIds
import matchrequest.PersonAvatar

@Composable
fun ConnectionRequestItem(
    requestItem: ScheduleItem.UserItem,
    modifier: Modifier = Modifier,
    minHeight: Dp = 96.dp,
    minWidth: Dp = 280.dp
) {
    // Theme and resource colours are read here during composition because the drawBehind lambda
    // runs in the draw phase, where composable reads are not allowed; the lambda just captures the
    // value.
    val secondaryColor = MaterialTheme.colors.secondary
    val cardColor = colorResource(id = ColorValueIds.cardBackground)

    // The caller's modifier comes first and the minimum size and click handler are chained after
    // it, so the whole card surface reacts to taps, and the card never shrinks below 280 by 96 dp
    // unless the caller forces a tighter constraint.
    Card(
        modifier = modifier
            .defaultMinSize(minWidth = minWidth, minHeight = minHeight)
            .clickable(
                onClick = requestItem.onClick
            ),
        shape = RoundedCornerShape(6.dp),
        backgroundColor = cardColor,
        elevation = 0.dp
    ) {
        // The bar is drawn behind the content at 4 dp wide and the Box's full measured height, so
        // it stretches with the card instead of being a laid-out child.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind {
                    // Accent bar along the left edge
                    drawRect(
                        color = secondaryColor,
                        size = Size(4.dp.toPx(), this.size.height)
                    )
                },
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                // This spacer takes the same 4 dp as the accent bar, so the avatar padding starts
                // just after the bar instead of over it.
                Spacer(modifier = Modifier.width(4.dp))

                // Heights add up to the default minimum: 8 dp of Row padding, 8 dp of box padding,
                // 64 dp of avatar, then 8 and 8 again, giving 96 dp.
                Box(
                    modifier = Modifier.padding(vertical = 8.dp, horizontal = 12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // requiredSize keeps the avatar at exactly 64 dp even under tighter parent
                    // constraints, and the circle clip rounds whatever PersonAvatar draws.
                    Box(
                        modifier = Modifier
                            .requiredSize(64.dp)
                            .clip(CircleShape),
                        contentAlignment = Alignment.TopStart
                    ) {
                        PersonAvatar(
                            item = requestItem.uiMergedPerson,
                            pictureUrlProvider = { it.pictureUrl },
                            initialsProvider = { it.initials },
                            size = 64.dp
                        )
                    }
                }

                // weight(1f) gives the text the width left after the fixed parts: 4 + 12 + 64 + 12
                // + 8 = 100 dp, so at 280 dp the text gets 180 dp. Longer names are then cut with
                // an ellipsis on one line.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = requestItem.uiMergedPerson.displayName,
                        style = TextStyle(
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // With a null subtitle only the name line is shown and the column stays one
                    // line tall.
                    requestItem.uiMergedPerson.subtitle?.let {
                        Text(
                            text = it,
                            style = TextStyle(
                                fontWeight = FontWeight.Normal,
                                fontSize = 14.sp,
                                color = LocalContentColor.current.withSecondaryAlpha()
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                Spacer(modifier = Modifier.width(8.dp))
            }
        }
    }
}
