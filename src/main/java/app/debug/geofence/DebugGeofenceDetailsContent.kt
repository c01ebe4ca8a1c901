/*
 * Renders a debug details screen for one geofence: an optional geofence item at the top, a header
 * with the template count, then the template list. The schedule and clear callbacks pass straight
 * through to the list content, and this composable keeps no state of its own.
 */
package app.debug.geofence

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.model.UITemplateItem

import localnotification.debug.GeofenceItemUiDto

@Composable
fun DebugGeofenceDetailsContent(
  geofence: GeofenceItemUiDto?,
  templates: List<UITemplateItem>,
  onScheduleClick: (String, Int) -> Unit,
  onClearClick: (String) -> Unit,
) {
  Surface(color = MaterialTheme.colors.background) {
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
      modifier = Modifier
        .padding(vertical = 16.dp)
    ) {

      // When geofence is null, the item is skipped and only the header and the template list are
      // shown.
      if (geofence != null) {
        DebugMenuGeofenceItem(
          modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp),
          geofence = geofence)
      }

      // The header counts the templates passed in, so three templates show "TEMPLATES (3):",
      // dimmed to medium alpha of the current content color.
      Text(
        text = "TEMPLATES (${templates.size}):",
        color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
        modifier = Modifier
          .padding(horizontal = 16.dp, vertical = 8.dp),
        style = MaterialTheme.typography.body2)

      // Both callbacks are forwarded unchanged, so this screen never invokes them itself.
      DebugTemplateListContent(
        templates = templates,
        onScheduleNotification = onScheduleClick,
        onClearUsage = onClearClick
      )
    }

  }

}
