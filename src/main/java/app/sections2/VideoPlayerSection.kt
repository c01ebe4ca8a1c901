/*
 * Shows a card with the channel's optional title and a play button. A tap hands the url to Android
 * as an ACTION_VIEW intent, leaving the choice of app to the system. hasContent hides the card
 * when the url is null or blank.
 */
package app.sections2

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.R
import sectionblocks.ChannelBlock

/**
 * A channel's video: its title and a button that hands the stream's address to the device's
 * player. With no address the section has no content.
 */
class VideoPlayerSection(
    id: String? = null,
    private val data: ChannelBlock.ChannelData,
) : ComposeSection(id) {

    override fun hasContent(): Boolean = !data.url.isNullOrBlank()

    override fun isCardMode(): Boolean = true

    @Composable
    override fun Content() {
        // Read during composition because composition locals cannot be read inside the click
        // lambda.
        val context = LocalContext.current
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            data.sectionTitle?.let { Text(text = it, style = MaterialTheme.typography.subtitle1) }
            // The url is read again at click time, and a null url ends the click with no effect.
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is not an
            // Activity.
            TextButton(onClick = {
                val url = data.url ?: return@TextButton
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }) {
                Text(text = stringResource(R.string.video_play))
            }
        }
    }
}
