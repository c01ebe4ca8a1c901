/*
 * Renders a titled section of job offers as clickable rows, each showing an optional logo, a start
 * date, a title, an exhibitor name and badges. JobOfferListSectionContent passes the block's
 * offers and a limit to ListSection. For each entry it composes a JobOfferListItem. It computes
 * that entry's badges through badgesFunction and wraps the shared item callback so the click
 * reports which entry was tapped.
 */
package app.sections2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.joboffer.MyScheduleEntry
import app.res.R2
import badges.UiBadge
import badges.BadgeFlowRowContainer
import badges.ListSection
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import sectionblocks.JobOfferBlock
import java.util.TimeZone

/**
 * Draws one entry. The whole column is clickable, so taps anywhere in the padded row, including
 * the logo and badges, call onClick. Badges arrive already computed, so this composable does no
 * badge logic of its own.
 */
@Composable
fun JobOfferListItem(data: MyScheduleEntry, showLogo: Boolean, onClick: () -> Unit, badges: List<UiBadge>) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // When showLogo is false, both the card and its 16dp spacer are skipped, so the text
            // column starts right at the row's 16dp padding.
            if (showLogo) {
                Card(
                    shape = RoundedCornerShape(6.dp),
                    elevation = 3.dp) {

                    // Loads the image from data.location. The same placeholder painter is shown
                    // while loading and after a failed load. Crop fills the 64dp square, and the
                    // clip uses the card's 6dp radius so the image corners match the card.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(data.location)
                            .crossfade(true)
                            .build(),
                        placeholder = painterResource(R2.logoPlaceholder),
                        error = painterResource(R2.logoPlaceholder),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .size(64.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(MaterialTheme.colors.surface)
                    )
                }

                Spacer(modifier = Modifier.width(16.dp))
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Date line: a 12dp icon, a 4dp gap, then the date. It uses the same medium-alpha
                // tint and 12sp size as the icon so the two read as one muted caption.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Icon(
                            painter = painterResource(R2.dateIcon),
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
                    )

                    Spacer(modifier = Modifier.width(4.dp))

                    // The zone is fixed to UTC instead of the device zone, so the shown date does
                    // not change with the device's time zone setting.
                    Text(
                        text = DateUtils2.formatDateInZone(data.validFrom, false, true, TimeZone.getTimeZone("UTC"))!!,
                        style = TextStyle(
                            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // Title and exhibitor lines are each capped at one line with an ellipsis, which
                // keeps every row's text block at a steady height apart from the badges.
                Text(
                    text = data.title,
                    style = TextStyle(
                        color = MaterialTheme.colors.onSurface,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // orEmpty turns a null exhibitor name into an empty string for Text.
                Text(
                    text = data.exhibitor.name.orEmpty(),
                    style = TextStyle(
                        color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // The 2dp spacer sits inside this check, so rows without badges get no extra gap
                // below the exhibitor name.
                if (badges.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(2.dp))

                    BadgeFlowRowContainer(badges)
                }
            }
        }
    }
}

/**
 * Binds a JobOfferBlockData to the list UI. limit is passed to ListSection as maxItems, and
 * onShowAllClick goes to the same call. showLogo is read once from the block, so every row in a
 * section either has a logo or has none.
 */
@Composable
fun JobOfferListSectionContent(
    data: JobOfferBlock.JobOfferBlockData,
    limit: Int,
    onItemClick: (MyScheduleEntry) -> Unit,
    onShowAllClick: () -> Unit,
    badgesFunction: (MyScheduleEntry) -> List<UiBadge>,
) {
    // The item lambda runs for each entry ListSection composes. badgesFunction is called again on
    // every recomposition of that row, and the click closure captures jobOffer so onItemClick gets
    // the matching entry.
    ListSection(
        sectionTitle = data.sectionTitle,
        items = data.jobOffers,
        maxItems = limit,
        onShowAllClick = onShowAllClick,
    ) { jobOffer ->
        JobOfferListItem(
            data = jobOffer,
            showLogo = data.showLogo,
            onClick = {
                onItemClick(jobOffer)
            },
            badges = badgesFunction(jobOffer)
        )
    }
}
