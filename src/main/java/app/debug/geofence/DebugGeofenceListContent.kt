/*
 * Renders a debug screen that lists geofences as a scrolling column of cards.
 * DebugGeofenceListContent lays out one DebugMenuGeofenceItem per entry and reports a tap by
 * passing that geofence's id to onItemClick. Each card colors its background and state heading by
 * the geofence's state, then shows name, id and template ids as ItemRow label/value pairs. Nothing
 * is stored here; everything shown comes from the list passed in.
 */
package app.debug.geofence

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.geofence2.Geofence
import localnotification.debug.GeofenceItemUiDto

@Composable
fun DebugGeofenceListContent(geofences: List<GeofenceItemUiDto>, onItemClick: (String) -> Unit) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(geofences) { geofence ->
            DebugMenuGeofenceItem(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clip(MaterialTheme.shapes.medium)
                    .clickable { onItemClick(geofence.id) },
                geofence = geofence,
            )
        }
        // Trailing item after the geofence list
        item { }
    }
}

@Composable
fun DebugMenuGeofenceItem(modifier: Modifier = Modifier, geofence: GeofenceItemUiDto) {
    // The background when is an expression, so it must cover every GeofenceState; adding a state
    // means adding a branch here and one for the heading color.
    Card(
        modifier = modifier
            .fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        backgroundColor = when (geofence.state) {
            Geofence.GeofenceState.INSIDE -> Color(0xFFFFECB3)
            Geofence.GeofenceState.OUTSIDE -> Color(0xFFB3E5FC)
            Geofence.GeofenceState.UNKNOWN -> Color(0xFFB2EBF2)
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The state name is drawn as a bold heading aligned to the right edge of the column.
            Text(
                text = geofence.state.name,
                modifier = Modifier.align(Alignment.End),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h6,
                color = when (geofence.state) {
                    Geofence.GeofenceState.INSIDE -> Color(0xFFFFA726)
                    Geofence.GeofenceState.OUTSIDE -> Color(0xFF03A9F4)
                    Geofence.GeofenceState.UNKNOWN -> Color(0xFF00BCD4)
                },
            )
            // A null name shows a dash placeholder rather than an empty value.
            ItemRow("Name:", geofence.name ?: "\u2013")
            ItemRow("ID:", geofence.id)
            // joinToString uses its default comma separator, so an empty template list gives an
            // empty value under the label "Templates (0):".
            ItemRow("Templates (${geofence.templateIds.size}):", geofence.templateIds.joinToString())
        }
    }
}

@Composable
private fun ItemRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The label takes 40% of the row width and the value gets the rest, so values line up
        // across rows; the label is dimmed with medium content alpha.
        Text(
            modifier = Modifier
                .fillMaxWidth(0.40f),
            text = label,
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
        )
        Text(text = value)
    }
}
