/*
 * Shows a full-screen failure state: an icon, a title, a message and a pill-shaped button, all
 * centered in a column on the surface color. Tapping the button calls onClick, so the caller
 * decides what a retry does.
 */
package app.ui.error

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.res.ResourceIds
import app.res.StringIds

@Composable
fun FailedToLoadPageContent(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
            painter = painterResource(id = ResourceIds.failedToLoadIcon),
            contentDescription = null
        )
        // The spacers set the vertical rhythm: 25dp under the icon, 5dp between title and message,
        // and 50dp above the button.
        Spacer(modifier = Modifier.height(25.dp))
        Text(text = stringResource(id = StringIds.failedToLoadTitle), style = MaterialTheme.typography.subtitle1, fontWeight = FontWeight.W400)
        Spacer(modifier = Modifier.height(5.dp))
        Text(text = stringResource(id = StringIds.failedToLoadMessage), style = MaterialTheme.typography.subtitle2, fontWeight = FontWeight.W400)
        Spacer(modifier = Modifier.height(50.dp))
        // Modifier order matters here. Padding comes first, so the 28dp side margins sit outside
        // the clip, the click area and the fill. Clip comes before clickable and background, so
        // both the ripple and the secondary fill are drawn inside CircleShape, which on a
        // 45dp-high full-width box gives rounded pill ends.
        Box(modifier = Modifier.padding(start = 28.dp, end = 28.dp).fillMaxWidth().height(45.dp).clip(shape = CircleShape).align(Alignment.CenterHorizontally)
            .clickable(onClick = onClick)
            .background(color = MaterialTheme.colors.secondary)) {
            // The label is centered in the box and uses onSecondary so it contrasts with the
            // secondary-colored fill behind it.
            Text(text = stringResource(id = StringIds.failedToLoadButton), modifier = Modifier.padding(16.dp, 8.dp).align(Alignment.Center), color = MaterialTheme.colors.onSecondary, style = MaterialTheme.typography.subtitle1)
        }
    }
}
