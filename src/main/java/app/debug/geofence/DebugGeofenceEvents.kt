/*
 * Shows geofence events as a scrolling list of Compose cards, one per event, tinted by its
 * transition. showGeofenceEvents hands each item to showEventItem, which stacks the formatted time
 * and labelled rows from showItemRow beside a vertical transition label. That label depends on
 * rotatedLayout to reserve its rotated bounds. Nothing is shared between calls, so output depends
 * only on the list passed in.
 */
package app.debug.geofence

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import app.geofence.GeoFenceTransition
import localnotification.debug.UIGeofenceEventItem

@Composable
fun showGeofenceEvents(geofenceEvents: List<UIGeofenceEventItem>) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(geofenceEvents) { item ->
            showEventItem(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                eventItem = item,
            )
        }
        // Adds 16dp of space after the last card, so it does not end flush with the list's bottom
        // edge.
        item {
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
private fun showEventItem(
    modifier: Modifier = Modifier,
    eventItem: UIGeofenceEventItem
) {
    // This when has no else, so it must cover every transition value; adding a value means adding
    // a branch here and in the text colour below.
    val backgroundColor = when (eventItem.transition) {
        GeoFenceTransition.ENTER -> Color(0xFFD4F8C7)
        GeoFenceTransition.EXIT -> Color(0xFFFFCDD2)
        GeoFenceTransition.UNKNOWN -> Color(0xFFFFFFFF)
    }
    Card(
        modifier = modifier.fillMaxSize(),
        shape = MaterialTheme.shapes.medium,
        backgroundColor = backgroundColor
    ) {
        val padding = 16.dp
        Row(
            modifier = Modifier.padding(padding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1 gives the text column whatever width remains after the fixed-size spacer
            // and the rotated label are measured.
            Column(
                modifier = Modifier.weight(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = formatTime(eventItem.time),
                    modifier = Modifier.fillMaxWidth(),
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(8.dp))
                // A null name or log ID is shown as a dash, while the ID is shown as given.
                showItemRow(
                    "Name:",
                    eventItem.geofenceName ?: "–"
                )
                showItemRow(
                    "ID:",
                    eventItem.geofenceId
                )
                showItemRow(
                    "Log ID:",
                    eventItem.logId ?: "–"
                )
            }
            Spacer(Modifier.width(8.dp))
            val textColor = when (eventItem.transition) {
                GeoFenceTransition.ENTER -> Color(0xFF1B5E20)
                GeoFenceTransition.EXIT -> Color(0xFFB71C1C)
                GeoFenceTransition.UNKNOWN -> Color(0xFF999999)
            }
            // rotatedLayout comes first so the row reserves the swapped, tall and narrow bounds.
            // rotate(-90f) only changes drawing, so without rotatedLayout the row would reserve
            // the text's full horizontal width.
            Text(
                modifier = Modifier
                    .rotatedLayout()
                    .rotate(-90f)
                    .align(Alignment.CenterVertically)
                    .padding(top = 0.dp),
                text = eventItem.transition.name,
                fontWeight = FontWeight.Bold,
                color = textColor,
                style = MaterialTheme.typography.h5
            )
        }
    }
}

@Composable
private fun showItemRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The label takes 40% of the row width, so the values start at the same x in every row.
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth(0.4f),
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
        )
        Text(
            text = value,
        )
    }
}

/**
 * A null time gives a dash. Otherwise the output is hours and minutes, then day.month.year, using
 * a new formatter each call with the default locale and time zone.
 */
private fun formatTime(date: Date?): String {
    if (date == null) return "–"
    return SimpleDateFormat("HH:mm   dd.MM.yyyy").format(date)
}

/**
 * For text measured 120 wide and 30 high, the reported size is 30x120. The text is placed at x =
 * -(60-15) = -45 and y = -(15-60) = 45, which centres the unrotated box in the slot, so rotating
 * about its centre fills the slot exactly.
 */
fun Modifier.rotatedLayout(): Modifier =
    layout { measurable, constraints ->
        // measure the element as usual
        val placeable = measurable.measure(constraints)
        // we swap width & height here ▼▼▼
        layout(placeable.height, placeable.width) {
            // when rotated we have to find the top start corner
            placeable.place(
                x = -(placeable.width / 2 - placeable.height / 2),
                y = -(placeable.height / 2 - placeable.width / 2)
            )
        }
    }
