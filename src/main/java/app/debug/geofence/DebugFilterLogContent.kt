/*
 * Renders a scrolling debug log of geofence notifications, one card per entry.
 * DebugFilterLogContent hands the list to buildLogItems, which emits a LogItem card for each
 * notification and then a trailing spacer. Each card takes its background, type label and label
 * colour from the notification's subtype. Its detail lines are built with ItemRow, and its
 * timestamp comes from formatDateTime. Outbound notifications show three extra detail rows that
 * the other two subtypes do not have.
 */
package app.debug.geofence

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.geofence.notification.GeofenceNotification
import java.text.SimpleDateFormat
import java.util.Date

@Composable
fun DebugFilterLogContent(logItems: List<GeofenceNotification>) {
    LazyColumn(Modifier.fillMaxSize()) {
        buildLogItems(logItems)
    }
}

/**
 * Items are passed without keys, so Compose tracks them by position. An empty list still produces
 * the trailing spacer, giving a column with no cards.
 */
private fun LazyListScope.buildLogItems(logItems: List<GeofenceNotification>) {
    items(logItems) { item ->
        LogItem(
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            notification = item,
        )
    }
    // Keeps the last card from sitting flush against the bottom edge of the list.
    item { Spacer(modifier = Modifier.height(16.dp)) }
}

@Composable
private fun LogItem(
    modifier: Modifier = Modifier,
    notification: GeofenceNotification
) {
    // All three `when` expressions in this function are exhaustive without an else branch. A new
    // GeofenceNotification subtype therefore fails to compile until the background, label text and
    // label colour each get a case.
    Card(
        modifier = modifier.fillMaxSize(),
        shape = MaterialTheme.shapes.medium,
        backgroundColor = when (notification) {
            is GeofenceNotification.InboundNotification -> Color(0xFFFFECB3)
            is GeofenceNotification.OutboundNotification -> Color(0xFFD4EDDA)
            is GeofenceNotification.RelevanceNotification -> Color(0xFFB3E5FC)
        }
    ) {
        // The Box stacks its children. The type label is declared after the Column, so it is drawn
        // on top of the Column's top-right corner. The Column also fills the full width, including
        // the space under that label.
        Box(
            modifier = Modifier.padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = formatDateTime(notification.date),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.fillMaxWidth(1f)
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The smart cast here is what makes geofenceId, templateId and filterKind
                // readable. Only outbound notifications carry those three rows, while every
                // subtype gets the Message row.
                if (notification is GeofenceNotification.OutboundNotification) {
                    ItemRow(
                        label = "Geofence ID:",
                        value = notification.geofenceId
                    )
                    ItemRow(
                        label = "Template ID:",
                        value = notification.templateId
                    )
                    ItemRow(
                        label = "Kind:",
                        value = notification.filterKind
                    )
                }
                ItemRow(
                    label = "Message:",
                    value = notification.message
                )
            }
            Text(
                text = when (notification) {
                    is GeofenceNotification.InboundNotification -> "Inbound"
                    is GeofenceNotification.OutboundNotification -> "Outbound"
                    is GeofenceNotification.RelevanceNotification -> "Relevance"
                },
                color = when (notification) {
                    is GeofenceNotification.InboundNotification -> Color(0xFFFF9800)
                    is GeofenceNotification.OutboundNotification -> Color(0xFF4CAF50)
                    is GeofenceNotification.RelevanceNotification -> Color(0xFF2196F3)
                },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h6,
                modifier = Modifier.align(Alignment.TopEnd),
            )
        }
    }

}

@Composable
private fun ItemRow(
    label: String,
    value: String
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.fillMaxWidth()
    ) {
        // The label is fixed at 40% of the row width and dimmed to medium alpha. The value gets
        // whatever width remains and wraps within it.
        Text(
            text = label,
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
            modifier = Modifier.fillMaxWidth(0.4f)
        )
        Text(text = value)
    }
}

/**
 * A null date yields an en dash instead of a timestamp. Otherwise it is formatted as 24-hour time,
 * three spaces, then day.month.year. A new SimpleDateFormat is built on each call, using the
 * default locale and time zone.
 */
private fun formatDateTime(date: Date?) = date
    ?.let { SimpleDateFormat("HH:mm   dd.MM.yyyy").format(it) }
    ?: "–"
