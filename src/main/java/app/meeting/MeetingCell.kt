package app.meeting

import android.text.format.DateFormat
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.extensions.withSecondaryAlpha
import app.res.R2.ColorValueIds
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Renders a single meeting entry as a card.
 *
 * ## Layout
 * Single-card horizontal layout: accent stripe | calendar date | content.
 * Content shows the meeting type badge, title, time range, and for partner
 * meetings an additional row with the partner name and attendance status.
 *
 * ## Styling
 * Cards have no elevation, a rounded corner shape, and respond to clicks
 * when [MeetingUiItem.onClick] is set. The title overflows with an ellipsis
 * when it exceeds one line.
 *
 * ## Accent Colors
 * The left stripe is colored according to [AttendanceStatus.colorRes],
 * or with the past color for past meetings.
 * Statuses flagged as dashed display a dashed pattern instead of a solid fill.
 *
 * @param meeting The [MeetingUiItem] containing all data and UI callbacks.
 * @param modifier Optional modifier for this meeting cell.
 */
@Composable
fun MeetingCell(
    meeting: MeetingUiItem,
    modifier: Modifier = Modifier
) {
    val onClick = meeting.onClick
    val isClickable = onClick != null
    val timeRange = rememberTimeRange(meeting.startTime, meeting.endTime)
    val cardBackground = colorResource(ColorValueIds.meetingCardBackground)
    val dividerColor = colorResource(ColorValueIds.meetingDivider)
    val pastColor = colorResource(ColorValueIds.meetingPast)
    // The same color feeds both the accent stripe and the status indicator, so a past meeting
    // shows the past color in both places.
    val statusColor = effectiveColor(meeting.type.status, meeting.isPast, pastColor)

    // The clickable modifier is only added when a handler exists, so cards without one get no
    // click handling.
    Card(
        modifier = modifier
            .then(if (isClickable) Modifier.clickable(onClick = onClick) else Modifier),
        shape = RoundedCornerShape(6.dp),
        backgroundColor = cardBackground,
        elevation = 0.dp,
    ) {
        // IntrinsicSize.Min gives the row a definite height equal to its tallest child, so the
        // fillMaxHeight stripe and divider match the content height instead of taking the full
        // incoming constraint.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Left accent line
            MeetingAccentStripe(
                status = meeting.type.status,
                color = statusColor,
                modifier = Modifier

                    .width(4.dp)
                    .fillMaxHeight(),
            )

            Spacer(Modifier.width(12.dp))

            // Main content
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Date block
                MeetingDateColumn(
                    date = meeting.startTime,
                )

                Spacer(Modifier.width(12.dp))
                // Vertical divider line
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .background(dividerColor)
                )
                Spacer(Modifier.width(12.dp))

                // The weight takes whatever width is left after the stripe, date column, divider
                // and spacers. The end padding keeps text off the card edge.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Type
                        Text(
                            text = stringResource(meeting.type.labelRes),
                            style = TextStyle(
                                color = LocalContentColor.current.withSecondaryAlpha(),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium,
                            ),
                        )

                        Spacer(Modifier.height(4.dp))

                        // Title
                        Text(
                            text = meeting.title,
                            style = TextStyle(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )

                        Spacer(Modifier.height(4.dp))

                        // Time range
                        Text(
                            text = timeRange,
                            style = TextStyle(
                                color = LocalContentColor.current,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                            ),
                        )
                    }

                    // Partner + Status indicator
                    val type = meeting.type
                    // The partner row appears only for partner meetings. The local val lets the
                    // type smart-cast to reach partnerName and meetingDirection.
                    if (type is MeetingListItem.PartnerMeeting) {
                        Spacer(Modifier.height(6.dp))
                        PartnerAndStatusRow(
                            partnerName = type.partnerName,
                            meetingDirection = type.direction,
                            status = type.status,
                            color = statusColor,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders the accent line on the left side of a meeting cell.
 * Dashed statuses get a dashed pattern; others are solid.
 */
@Composable
private fun MeetingAccentStripe(
    status: AttendanceStatus,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // Dashed statuses are painted on a Canvas. Solid ones use a plain background fill of the same
    // size.
    if (status.isDashed) {
        val density = LocalDensity.current
        Canvas(modifier = modifier) {
            drawDashes(density, color, dash = 10.dp, gap = 6.dp, drawScope = this)
        }
    } else {
        Box(modifier = modifier.background(color))
    }
}

// Draws full-width dashes stacked from top to bottom.
private fun drawDashes(
    density: Density,
    color: Color,
    dash: Dp,
    gap: Dp,
    drawScope: DrawScope
) {
    var y = 0f
    val dashPx = with(density) { dash.toPx() }
    val gapPx = with(density) { gap.toPx() }
    val stripeWidth = drawScope.size.width
    // The dash pattern repeats every dashPx + gapPx. At density 2, that is 20px of dash plus 12px
    // of gap, a 32px step. For a 100px-tall stripe, dashes start at y = 0, 32, 64 and 96, and the
    // last one runs 16px past the bottom because it is never shortened. A zero height draws
    // nothing, and the step must stay positive for the loop to end.
    while (y < drawScope.size.height) {
        drawScope.drawRect(
            color = color,
            topLeft = Offset(0f, y),
            size = Size(stripeWidth, dashPx)
        )
        y += dashPx + gapPx
    }
}

/**
 * Renders the date block on the left side of a meeting cell.
 * Shows year, day, and short month in a centered column.
 */
@Composable
private fun MeetingDateColumn(date: Date) {
    // Calendar.getInstance uses the default time zone and locale, so year and day follow the
    // device zone. Keying on the epoch millis rebuilds it whenever the instant changes.
    val calendarDay = remember(date.time) { Calendar.getInstance().apply { time = date } }
    // This shares the date.time key with calendarDay, so year and day are always read from the
    // same Calendar instance.
    val year = remember(date.time) { calendarDay.get(Calendar.YEAR).toString() }
    val day = remember(date.time) { calendarDay.get(Calendar.DAY_OF_MONTH).toString() }
    // "MMM" gives the abbreviated month name in the default locale. The formatter is created once
    // and reused for every date this cell shows.
    val shortMonthFormat = remember { SimpleDateFormat("MMM", Locale.getDefault()) }
    // Uppercasing uses the same locale as the formatting, so locale-specific case rules apply to
    // the month name.
    val month = remember(date.time) { shortMonthFormat.format(date).uppercase(Locale.getDefault()) }

    // A fixed 52dp width keeps the date block the same size in every cell, leaving 40dp for text
    // after the 6dp horizontal padding on each side.
    Column(
        modifier = Modifier
            .width(52.dp)
            .padding(horizontal = 6.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = year,
            style = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.W500,
            ),
        )
        Text(
            text = day,
            style = TextStyle(
                fontSize = 28.sp,
                fontWeight = FontWeight.W700,
            ),
        )
        Text(
            text = month,
            style = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.W500,
            ),
        )
    }
}


/**
 * Renders the status indicator icon + label.
 * Positioned to the right of the partner row.
 */
@Composable
private fun MeetingStatusIndicator(
    status: AttendanceStatus,
    color: Color,
) {
    Row(
        modifier = Modifier.padding(start = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon carries no content description because the status label text beside it conveys
        // the same meaning.
        Image(
            painter = painterResource(status.iconRes),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            colorFilter = ColorFilter.tint(color),
        )
        Text(
            text = stringResource(status.labelRes),
            style = MaterialTheme.typography.body2.copy(
                color = color,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Renders the partner name and status indicator in a horizontal row.
 * Used within the content column of a meeting cell.
 */
@Composable
private fun PartnerAndStatusRow(
    partnerName: String,
    meetingDirection: MeetingDirection,
    status: AttendanceStatus,
    color: Color,
) {
    Row(
        modifier = Modifier

            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With fill = false, the partner block can shrink and ellipsize while the status indicator
        // keeps its natural width. It is not stretched when the name is short.
        Row(
            modifier = Modifier
                .weight(1f, fill = false),
            verticalAlignment = Alignment.Top,
        ) {
            PartnerRow(
                partnerName = partnerName,
                meetingDirection = meetingDirection,
            )
        }

        MeetingStatusIndicator(
            status = status,
            color = color,
        )
    }
}


/**
 * Renders the partner row with direction icon and partner name.
 */
@Composable
private fun PartnerRow(
    partnerName: String,
    meetingDirection: MeetingDirection,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Direction icon
        Image(
            painter = painterResource(meetingDirection.iconRes),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
        )

        // Partner name
        Text(
            text = partnerName,
            style = TextStyle(
                color = LocalContentColor.current.withSecondaryAlpha(),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}

/**
 * Resolves the effective color for a meeting's status.
 *
 * Past meetings get the [priori] color regardless of attendance.
 *
 * @param attendanceStatus The [AttendanceStatus] to look up a color for.
 * @param isPast Whether the meeting has already occurred.
 * @param priori The color used for past meetings.
 * @return The resolved [Color] for the status.
 */
@Composable
private fun effectiveColor(
    attendanceStatus: AttendanceStatus,
    isPast: Boolean,
    priori: Color,
): Color = when {
    // Past wins over any attendance status, and in that branch the status colorRes is never
    // resolved.
    isPast -> priori
    else -> colorResource(attendanceStatus.colorRes)
}

@Composable
private fun rememberTimeRange(
    startTime: Date,
    endTime: Date,
): String {
    val context = LocalContext.current
    // DateFormat.getTimeFormat follows the user's 12/24-hour setting. It is rebuilt when the
    // context changes.
    val formatter = remember(context) { DateFormat.getTimeFormat(context) }
    // The string is keyed on both instants' millis and the formatter, so it updates when either
    // time or the time format changes.
    return remember(startTime.time, endTime.time, formatter) {
        "${formatter.format(startTime)} - ${formatter.format(endTime)}"
    }
}
