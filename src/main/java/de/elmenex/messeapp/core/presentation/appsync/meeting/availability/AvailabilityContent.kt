/*
 * Renders a meeting-availability screen in Compose: a day header with previous/next arrows and a
 * time zone caption, a scrolling grid of one day's time slots, and a bottom button that confirms
 * the chosen slot. None of these composables changes state itself; every tap is passed up as a
 * CalendarEvent through the shared onEvent callback, and the caller is expected to supply a new
 * AvailabilityStateForOneDay or AvailabilityUiState in response. The slot list groups slots four
 * to a row, shows available slots before unavailable ones, scrolls when the caller changes the
 * requested index, and blocks slot taps while the day is loading.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.availability

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import availability.AvailabilityStateForOneDay
import availability.AvailabilityUiState
import availability.CalendarEvent

import app.dialog.AppTheme
import app.dialog.ShadowGradientDown
import app.dialog.ShadowGradientUp

import app.res.ResourceIds

/**
 * Confirmation bar pinned above the navigation bar. It sends OnSelectTimeButtonClick when tapped.
 * When enabled is false, the button keeps the secondary colour at half alpha, so it still reads as
 * the same button but looks inactive.
 */
@Composable
fun AvailabilityBottomBar(
    enabled: Boolean,
    onEvent: (CalendarEvent) -> Unit,
) {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        // ShadowGradientUp is drawn first, so the button is layered above it within the same Box.
        Box(contentAlignment = Alignment.TopStart) {
            ShadowGradientUp()
            Button(
                onClick = { onEvent(CalendarEvent.OnSelectTimeButtonClick) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .align(Alignment.BottomCenter),
                enabled = enabled,
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.secondary,
                    disabledBackgroundColor = MaterialTheme.colors.secondary.copy(alpha = 0.5f)
                )
            ) {
                Text(
                    text = stringResource(ResourceIds.select_time_slot),
                    style = MaterialTheme.typography.button
                )
            }
        }
    }
}

/**
 * Lays out one day's slots as rows of hourSteps entries, each labelled with the start time of its
 * first slot. scrollToTimeSlotIndex is only acted on when it changes, and dayState.isLoading both
 * disables every slot and draws a translucent spinner overlay.
 */
@Composable
fun AvailabilityContent(
    scrollToTimeSlotIndex: Int,
    dayState: AvailabilityStateForOneDay,
    onEvent: (CalendarEvent) -> Unit,
) {
    AppTheme {
        // Row size used by both the chunked grouping and the index range in filterIndexed below;
        // the two must match or a row label will not fit its slots.
        val hourSteps = 4

        // one entry per hour, each holding that hour's time slots
        val halfHours = dayState.timeSlots.chunked(hourSteps)

        val lazyListState = rememberLazyListState()
        var selectedDayIndex by remember { mutableIntStateOf(0) }
        var selectedTimeSlotIndex by remember { mutableIntStateOf(0) }

        // Rounded top corners for the first card of a group, rounded bottom corners for the last,
        // and square corners for the rest, so the stacked cards of one group read as a single
        // block.
        val firstItemShape = RoundedCornerShape(
            topStart = 3.dp,
            topEnd = 3.dp,
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        )
        val lastItemShape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomEnd = 3.dp,
            bottomStart = 3.dp
        )
        val otherItemsShape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        )
        // Keyed on the index, so this runs again only when the caller passes a different value,
        // not on every recomposition. It scrolls to four list items before the target so context
        // stays visible above it; for example, a value of 10 scrolls to item 6. Values below 4 do
        // not scroll at all.
        LaunchedEffect(scrollToTimeSlotIndex) {
            if (scrollToTimeSlotIndex >= 4) {
                lazyListState.animateScrollToItem(scrollToTimeSlotIndex - 4)
            }
        }
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            state = lazyListState,
            verticalArrangement = Arrangement.Center,
        ) {
            // Top spacer occupies list item 0, so the row for chunk n is list item n + 1; the
            // scroll target above counts this spacer.
            item {
                Spacer(modifier = Modifier.height(4.dp))
            }

            items(
                count = halfHours.size,
            ) { index ->
                val timeSlot = halfHours[index].first()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(vertical = 8.dp)
                ) {
                    Text(
                        text = (timeSlot.minutes / 60).toString().padStart(2, '0'),
                        style = MaterialTheme.typography.subtitle1.copy(
                            color = MaterialTheme.colors.secondary
                        )
                    )
                    Text(
                        text = ":",
                        style = MaterialTheme.typography.subtitle1.copy(
                            color = MaterialTheme.colors.secondary,
                        )
                    )
                    Text(
                        text = (timeSlot.minutes % 60).toString().padStart(2, '0'),
                        modifier = Modifier.padding(end = 16.dp),
                        style = MaterialTheme.typography.subtitle1.copy(
                            color = MaterialTheme.colors.secondary
                        )
                    )
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Selects the same four slots as halfHours[index] by their position in the
                        // full list; for example, row 2 takes indices 8 to 11. Nulls are dropped
                        // before the slots are split by their enabled flag.
                        val nullableEntries = dayState.timeSlots
                            .filterIndexed { timeSlotIndex, _ ->
                                (timeSlotIndex in index * hourSteps until index * hourSteps + hourSteps)
                            }

                        val entries = nullableEntries
                            .filterNotNull()

                        val availableItems = entries.filter {
                            it.enabled
                        }
                        val unavailableItems = entries.filter {
                            !it.enabled
                        }

                        // Available slots are drawn before unavailable ones, so the order within a
                        // row can differ from time order. Each of the two groups gets its own
                        // first and last corner shapes.
                        availableItems.forEachIndexed { subIndex, timeSlotEntry ->
                            val modifier = when (subIndex) {
                                // `when` takes the first matching branch, so a group of exactly
                                // one slot gets only the top-rounded shape, not the bottom-rounded
                                // one.
                                0 -> Modifier.clip(firstItemShape)
                                availableItems.size - 1 -> Modifier.clip(lastItemShape)
                                else -> Modifier.clip(otherItemsShape)
                            }
                            ClickableTimeSlotItem(
                                modifier = modifier,
                                minutes = timeSlotEntry.minutes,
                                text = timeSlotEntry.timeString,
                                available = timeSlotEntry.enabled,
                                selected = timeSlotEntry.selected,
                                enabled = dayState.isLoading.not(),
                                onEvent = onEvent
                            )
                        }
                        unavailableItems.forEachIndexed { subIndex, timeSlotEntry ->
                            val modifier = when (subIndex) {
                                0 -> Modifier.clip(firstItemShape)
                                unavailableItems.size - 1 -> Modifier.clip(lastItemShape)
                                else -> Modifier.clip(otherItemsShape)
                            }
                            ClickableTimeSlotItem(
                                modifier = modifier,
                                minutes = timeSlotEntry.minutes,
                                text = timeSlotEntry.timeString,
                                available = timeSlotEntry.enabled,
                                selected = timeSlotEntry.selected,
                                enabled = dayState.isLoading.not(),
                                onEvent = onEvent
                            )
                        }
                    }
                }
            }

            // Bottom spacer mirrors the top one so the first and last rows have equal breathing
            // room.
            item {
                Spacer(modifier = Modifier.height(4.dp))
            }
        }

        // Full-size half-transparent white layer with a centred spinner, composed only while
        // loading.
        if (dayState.isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White.copy(alpha = 0.5f)),
                contentAlignment = Alignment.TopStart
            ) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
    }
}

/**
 * Header for the current day. The arrows send OnPreviousDateClick and OnNextDateClick, and the
 * caller decides which day uiState.current then holds. It also shows uiState.timeZone as a dimmed
 * caption and ends with a downward shadow.
 */
@Composable
fun AvailabilityDayHeader(
    uiState: AvailabilityUiState,
    onEvent: (CalendarEvent) -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier
                .padding(8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(ResourceIds.previousIcon),
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable { onEvent(CalendarEvent.OnPreviousDateClick) },
                contentDescription = null,
                tint = MaterialTheme.colors.secondary
            )
            // The fixed 200 dp width keeps the arrows in place however long the day string is.
            Text(
                uiState.current.dayString,
                modifier = Modifier.width(200.dp),
                textAlign = TextAlign.Center
            )
            Icon(
                painter = painterResource(ResourceIds.nextIcon),
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable { onEvent(CalendarEvent.OnNextDateClick) },
                contentDescription = null,
                tint = MaterialTheme.colors.secondary
            )
        }
        // Medium content alpha dims the caption relative to the day title above it.
        Text(
            text = uiState.timeZone,
            modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.caption,
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
        )
        ShadowGradientDown()
    }
}

/**
 * One slot card. Selection overrides availability for the colours: a selected card has a secondary
 * background with onSecondary text. An unselected card has an onSecondary background, with
 * secondary text if available and gray text if not. A tap sends OnTimeSlotSelected with the slot's
 * minutes, which identify the slot to the handler.
 */
@Composable
private fun ClickableTimeSlotItem(
    modifier: Modifier = Modifier,
    minutes: Int,
    text: String,
    available: Boolean,
    selected: Boolean,
    enabled: Boolean,
    onEvent: (CalendarEvent) -> Unit,
) {
    val backgroundColor = if (selected) {
        MaterialTheme.colors.secondary
    } else {
        MaterialTheme.colors.onSecondary
    }
    val textColor = if (selected) {
        MaterialTheme.colors.onSecondary
    } else if (available) {
        MaterialTheme.colors.secondary
    } else {
        Color.Gray
    }
    // Unavailable, unselected slots get no border, which together with the gray text marks them as
    // not bookable.
    val borderStroke = if (available || selected) {
        BorderStroke(
            width = 1.dp,
            color = MaterialTheme.colors.secondary
        )
    } else {
        null
    }
    // The caller's group clip is applied first, then padding, then the medium shape clip, so the
    // ripple from clickable is bounded by the padded, rounded card. The card stays tappable when
    // available is false; only enabled gates the click.
    Card(
        modifier = modifier
            .padding(4.dp)
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .clickable(enabled = enabled) { onEvent(CalendarEvent.OnTimeSlotSelected(minutes = minutes)) },
        backgroundColor = backgroundColor,
        border = borderStroke
    ) {
        Text(
            modifier = Modifier.padding(8.dp),
            text = text,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2.copy(color = textColor)
        )
    }
}
