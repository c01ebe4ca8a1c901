/*
 * Shows a card for a channel's scheduled broadcast by comparing a remembered clock with the
 * block's start and end times. A LaunchedEffect advances the clock once a second, and each change
 * recomposes the status line. Before the start, remaining formats the time left.
 */
package app.sections2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.R
import kotlinx.coroutines.delay
import sectionblocks.ChannelScheduleBlock
import java.util.Locale

/**
 * A channel's next broadcast: the time left until it starts, ticking each second, "live" while it
 * runs and "ended" after its end.
 */
class CountdownSection(
    id: String? = null,
    private val sectionData: ChannelScheduleBlock.ChannelScheduleBlockData,
) : ComposeSection(id) {

    /**
     * Always shown, even when the title and channel name are both null.
     */
    override fun hasContent(): Boolean = true

    override fun isCardMode(): Boolean = true

    @Composable
    override fun Content() {
        // Remembered so the clock survives recomposition. It starts at the moment of first
        // composition.
        var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
        val start = sectionData.startDateTime.time
        val end = sectionData.endDateTime.time
        // Keyed on start and end, so new times restart the loop. The loop ends once the end has
        // passed, and it never runs if the broadcast was already over when composed.
        LaunchedEffect(start, end) {
            while (now < end) {
                delay(1000)
                now = System.currentTimeMillis()
            }
        }
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            sectionData.sectionTitle?.let { Text(text = it, style = MaterialTheme.typography.subtitle1) }
            sectionData.channelName?.let { Text(text = it, style = MaterialTheme.typography.body2) }
            val state = when {
                // Example: 90,061,000 ms left gives 90061 s, which is 1 day, 90061 / 3600 % 24 = 1
                // h, 1501 % 60 = 1 min and 1 s, shown as "1d 01:01:01".
                now < start -> stringResource(R.string.countdown_starts_in, remaining(start - now))
                now < end -> stringResource(R.string.countdown_live)
                else -> stringResource(R.string.countdown_ended)
            }
            Text(text = state, style = MaterialTheme.typography.h6)
        }
    }

    /** Days, hours, minutes and seconds left, as "2d 03:04:05" (the days only when there are any). */
    private fun remaining(millis: Long): String {
        // Integer division drops leftover milliseconds, so 999 ms left shows as 00:00:00.
        val seconds = millis / 1000
        val days = seconds / 86400
        // Locale.ROOT keeps the digits ASCII whatever the device locale is.
        val clock = String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60)
        return if (days > 0) "${days}d $clock" else clock
    }
}
