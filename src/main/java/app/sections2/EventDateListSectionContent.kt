/*
 * Renders one row of an event-date list: an icon card on the left, then name, location, date and
 * badges, and an optional favorite toggle on the right. EventDateListItem picks the card through
 * EventDateIconCard according to the TimerStyle setting. Each card shows precomputed display texts
 * from UiEventDateListItem when they are present and otherwise formats them from the raw event
 * data. The PIE style draws the event's time span as a pie over a clock icon on a 12-hour dial,
 * using minutesOfDay, minutesToAngle and drawClockArcs.
 */
package app.sections2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.AppSettings
import app.res.ColorValueIds
import app.res.ResourceIds
import app.res.StringIds
import badges.BadgeFlowRowContainer
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import java.util.Calendar
import java.util.Date

/**
 * Returns minutes since local midnight in the default time zone, for example 14:30 gives 14*60+30
 * = 870; a null date counts as 0, i.e. midnight.
 */
private fun minutesOfDay(date: Date?): Int {
    if (date == null) return 0

    return Calendar.getInstance().run {
        time = date
        get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE)
    }
}

/**
 * Maps minutes onto a 12-hour dial at half a degree per minute, with integer division dropping odd
 * half degrees. The -90 is needed because Compose arcs start at 3 o'clock and run clockwise. For
 * example, 9:00 = 540 gives 270-90 = 180, which is the 9 o'clock position, and 870 gives 435-90 =
 * 345.
 */
private fun minutesToAngle(minutes: Int): Int {
    return (minutes * 360 / 720) - 90 // 360° → 720 Minuten, 0°/360° = 12 Uhr (oben)
}

@Composable
fun EventDateListItem(
    eventDate: UiEventDateListItem,
    onClick: () -> Unit,
    iconMode: AppSettings.TimerStyle,
    showFavoriteIcon: Boolean = false,
    onOptionalClick: (() -> Unit)? = null
) {
    // The whole row is clickable and calls onClick; only the favorite box below handles its own
    // taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp)
            ,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            EventDateIconCard(iconMode, eventDate)

            Spacer(modifier = Modifier.width(16.dp))

            // weight(1f) gives the text column the width left over after the icon card and the
            // favorite box, so long texts are ellipsized instead of pushing the favorite icon off
            // the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier = Modifier,
                    text = eventDate.name,
                    style = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )

                eventDate.locationName?.let { location ->
                    Text(
                        modifier = Modifier,
                        text = location,
                        style = TextStyle(
                            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                            fontSize = 14.sp,
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }

                // Datum & Uhrzeit
                val dateText = eventDate.displayDateText
                    ?: DateUtils2.formatDate(eventDate.startDateTime, false)
                // The date text is displayDateText when it is set; otherwise it is formatted from
                // startDateTime.
                Text(
                    modifier = Modifier,
                    text = dateText!!,
                    style = TextStyle(
                        color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                        fontSize = 14.sp,
                    )
                )

                BadgeFlowRowContainer(eventDate.badges)
            }

            if (showFavoriteIcon) {
                // The interaction source is remembered only while the favorite box is shown and is
                // passed with indication = null, so tapping the favorite shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }

                // This inner clickable takes taps inside the box and sends them to onOptionalClick
                // instead of the row's onClick. If onOptionalClick is null, such a tap does
                // nothing.
                Box(
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .height(60.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = {
                                onOptionalClick?.invoke()
                            },
                        ),
                    contentAlignment = Alignment.Center,
                ) {

                    // Color.Unspecified as tint keeps the icon drawables' own colors; the active
                    // and inactive states differ only in drawable and description.
                    if (eventDate.isFavorite) {
                        Icon(
                            painter = painterResource(ResourceIds.favoriteActiveIcon),
                            contentDescription = stringResource(StringIds.favoriteActiveDescription),
                            modifier = Modifier.size(18.dp),
                            tint = Color.Unspecified
                        )
                    } else {
                        Icon(
                            painter = painterResource(ResourceIds.favoriteInactiveIcon),
                            contentDescription = stringResource(StringIds.favoriteInactiveDescription),
                            modifier = Modifier.size(18.dp),
                            tint = Color.Unspecified
                        )
                    }

                }
            }

        }
    }
}

/**
 * Chooses the left-hand card from the timer style; each branch reads only eventDate.
 */
@Composable
private fun EventDateIconCard(iconMode: AppSettings.TimerStyle, eventDate: UiEventDateListItem) {
    when (iconMode) {
        AppSettings.TimerStyle.PIE -> CardWithClock(eventDate)
        AppSettings.TimerStyle.TEXT_ONLY_START_TIME -> CardWithStartTime(eventDate)
        AppSettings.TimerStyle.TEXT_START_TIME_AND_DURATION -> CardWithStartAndDuration(eventDate)
        AppSettings.TimerStyle.BOX -> CardBox(eventDate)
    }
}

@Composable
private fun CardBox(
    eventDate: UiEventDateListItem,
) {
    // The card has a fixed 76dp size. Font sizes are written in dp and converted to sp, so the
    // text keeps that size whatever the user's font scale is and still fits inside the card.
    Card(
        modifier = Modifier.size(76.dp),
        shape = RoundedCornerShape(8.dp),
        elevation = 0.dp
    ) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.secondary)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = eventDate.run {
                    // A full-day event shows the fulltime label instead of a time range. Otherwise
                    // displayStartEndTimeText is used, and when that is null the range is
                    // formatted from eventDate.eventDate.
                    if (isFulltime) {
                                    stringResource(StringIds.fulltimeLabel)
                    } else {
                        displayStartEndTimeText ?: EventTextFormatter.formatDateRange(eventDate.eventDate)
                    }
                },
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = MaterialTheme.colors.onSecondary,
                    fontSize = with(LocalDensity.current) { 14.dp.toSp() },
                    lineHeight = with(LocalDensity.current) { 12.dp.toSp() }
                )
            )

        }
    }
}

@Composable
private fun CardWithClock(eventDate: UiEventDateListItem) {

    // Half alpha lets the clock face drawn underneath show through the pie.
    val pieColor = colorResource(ColorValueIds.pieClockColor)
        .copy(alpha = 0.5f)
    Box(
        modifier = Modifier.size(52.dp),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(ResourceIds.clockIcon),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            tint = Color.Unspecified
        )
        // Declared after the icon, so the pie is drawn on top of the clock face and fills the same
        // 52dp square.
        PieClockOverlay(
            modifier = Modifier
                .fillMaxSize(),
            startDate = eventDate.startDateTime,
            endDate = eventDate.endDateTime,
            pieColor = pieColor
        )
    }
}

@Composable
private fun CardWithStartAndDuration(eventDate: UiEventDateListItem) {

    val density = LocalDensity.current
    // The start time uses the larger black style and the duration the smaller gray one; both sizes
    // are converted from dp, as in CardBox.
    val text1Style = TextStyle(
        color = Color.Black,
        fontSize = with(density) { (14.dp).toSp() }
    )
    val text2Style = TextStyle(
        color = Color.Gray,
        fontSize = with(density) { (12.dp).toSp() }
    )
    Column(
        modifier = Modifier.size(74.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Precomputed start and duration texts take priority; the formatter is used only for the
        // null case.
        val startTimeText = eventDate.displayStartTimeText
            ?: EventTextFormatter.formatStartTime(eventDate.eventDate)
        Text(
            text = startTimeText,
            style = text1Style
        )

        val durationText = eventDate.displayDurationText
            ?: EventTextFormatter.formatDurationText(eventDate.eventDate)
        Text(
            text = durationText,
            style = text2Style
        )

    }
}

@Composable
private fun CardWithStartTime(eventDate: UiEventDateListItem) {

    val textStyle = TextStyle(
        color = Color.Black,
        fontSize = with(LocalDensity.current) { (14.dp).toSp() }
    )
    Column(
        modifier = Modifier.size(74.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Same start-time fallback as CardWithStartAndDuration, without the duration line.
        val startTimeText = eventDate.displayStartTimeText
            ?: EventTextFormatter.formatStartTime(eventDate.eventDate)
        Text(
            text = startTimeText,
            style = textStyle
        )
    }
}

@Composable
private fun PieClockOverlay(
    modifier: Modifier = Modifier,
    startDate: Date?,
    endDate: Date?,
    pieColor: Color = Color.Green.copy(alpha = 0.5f),
    backgroundColor: Color = Color.Transparent
) {
    // The canvas size comes only from the modifier; in CardWithClock it fills the 52dp box.
    Canvas(modifier = modifier) {
        drawClockArcs(startDate, endDate, backgroundColor, pieColor, this)
    }
}

private fun drawClockArcs(
    startDate: Date?,
    endDate: Date?,
    backgroundColor: Color,
    pieColor: Color,
    drawScope: DrawScope
) {
    // A missing start date is treated as midnight by minutesOfDay.
    val startMinute = minutesOfDay(startDate)
    // A missing end date is taken as 1440 minutes, which gives angle 720-90 = 630.
    val endMinute = endDate?.let { minutesOfDay(it) }
        ?: (24*60) // falls null, bis Mitternacht

    val startAngle = minutesToAngle(startMinute)
    var endAngle = minutesToAngle(endMinute)
    var sweepAngle = endAngle - startAngle
    // A negative sweep means the span crosses midnight, so a full day (720°) is added. For
    // example, 22:00–02:00 gives start 570 and end -30, so the sweep is -600+720 = 120, which is 4
    // hours.
    if (sweepAngle < 0) sweepAngle += 720 // falls über Mitternacht
    // Equal start and end angles, such as 08:00–20:00 (150 and 150), are drawn as a full circle
    // instead of an empty arc.
    if (sweepAngle == 0) sweepAngle += 360

    // Hintergrund
    drawScope.drawOval(color = backgroundColor)

    // Hauptarc
    drawScope.drawArc(
        color = pieColor,
        startAngle = startAngle.toFloat(),
        sweepAngle = sweepAngle.toFloat(),
        useCenter = true
    )

    // Dauer über 12 Stunden: zusätzlichen Arc-Teil zeichnen
    if (sweepAngle > 360) {
        // For spans over 12 hours, the first sweep-360 degrees from the start are painted a second
        // time. With the translucent color, this overlap looks denser. For example, 08:00–22:00
        // gives a sweep of 420, so a 60° wedge from the start is doubled.
        drawScope.drawArc(
            color = pieColor,
            startAngle = startAngle.toFloat(),
            sweepAngle = (sweepAngle - 360).toFloat(),
            useCenter = true
        )
    }
}
