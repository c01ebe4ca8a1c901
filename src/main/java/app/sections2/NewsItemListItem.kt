/*
 * Draws one news entry as a full-width, clickable Compose row: an optional rounded 64 dp
 * thumbnail, then a column with a status row, the title and any badges. The status row shows a
 * small dot while the item is not seen, and a date line when the news date is present.
 * formatDateLine builds that line with DateUtils2 and is only reached through that null check. It
 * outputs either the time plus the relative date or the relative date alone, depending on
 * showNewsWithTime.
 */
package app.sections2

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.R
import badges.BadgeFlowRowContainer
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.elmenex.messeapp.core.legacy.tools.DateUtils2

@Composable
fun NewsItemListItem(
    newsItem: UiNewsItemListItem,
    onClick: () -> Unit,
) {
    // The click target is the outer column, so the whole row, padding included, reacts to a tap.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The spacer sits inside the same condition, so without an icon the text starts right
            // after the 16 dp row padding.
            if (newsItem.showIcon) {
                Card(
                    shape = RoundedCornerShape(6.dp),
                    elevation = 3.dp,
                ) {
                    // The placeholder drawable shows while loading and again if the request fails.
                    // Crop fills the 64 dp square, and the clip keeps its corners matched to the
                    // card's 6 dp shape.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(newsItem.newsItem.imageUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(64.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(Color.White),
                        placeholder = painterResource(R.drawable.news_image_placeholder),
                        error = painterResource(R.drawable.news_image_placeholder),
                        contentScale = ContentScale.Crop
                    )
                }
                Spacer(Modifier.width(16.dp))
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // spacedBy puts 4 dp between the dot and the date only when both are present.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (!newsItem.isSeen) {
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(8.dp)
                                .background(Color(0xFFFC5054))
                        )
                    }
                    // Keeps formatDateLine from running for an item without a date, since it reads
                    // the same field.
                    if (newsItem.newsItem.date != null) {
                        Text(
                            text = formatDateLine(newsItem),
                            style = TextStyle(
                                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                                fontSize = 12.sp
                            )
                        )
                    }
                }
                // Long titles are cut to two lines with an ellipsis.
                Text(
                    newsItem.newsItem.title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    ),
                )
                // The 2 dp gap is added only together with badges, so an item without badges ends
                // at the title.
                if (newsItem.badges.isNotEmpty()) {
                    Spacer(Modifier.height(2.dp))
                    BadgeFlowRowContainer(newsItem.badges)
                }
            }

        }
    }
}

/**
 * Formats both the time and the relative date on every call, then keeps one or both depending on
 * showNewsWithTime.
 */
private fun formatDateLine(newsItem: UiNewsItemListItem): String {
    val date = newsItem.newsItem.date
    val formattedTime = DateUtils2.formatTimeDefaultZone(date)
    val formattedDate = DateUtils2.formatRelative(
        date,
        DateUtils2.getDateFormatOptions(true, false),
        true,
    )
    // With the flag set, a time T and a date D give the single string "T | D".
    return if (newsItem.showNewsWithTime) {
        listOf(formattedTime, formattedDate).joinToString(" | ")
    } else {
        // The non-null assertion throws a NullPointerException if formatRelative returned null.
        formattedDate!!
    }
}
