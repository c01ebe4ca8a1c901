/*
 * Draws a titled text block as a card column of title, text and subtext. Each of the three is left
 * out when it is null. A non-null onClick in the data makes the column clickable and passes the
 * hosting Android view to the listener.
 */
package app.sections2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import sectionblocks.TitledTextSection

/**
 * A card with a title, a text and an optional subtext (a titled text block of a detail page). A
 * click listener in the data makes the whole card clickable.
 */
class DetailCardItem(
    id: String? = null,
    private val data: TitledTextSection.Data,
) : ComposeSection(id) {

    /**
     * A card with only a title counts as empty. A blank text or subtext does not count either,
     * although Content still draws non-null blank strings.
     */
    override fun hasContent(): Boolean = !data.text.isNullOrBlank() || !data.subtext.isNullOrBlank()

    override fun isCardMode(): Boolean = true

    @Composable
    override fun Content() {
        val view = LocalView.current
        val click = data.onClick
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (click != null) Modifier.clickable { click.onClick(view) } else Modifier)
                .padding(16.dp)
        ) {
            data.sectionTitle?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.subtitle1,
                    maxLines = if (data.singleLineTitle == true) 1 else Int.MAX_VALUE,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            data.text?.let { Text(text = it.toString(), style = MaterialTheme.typography.body1) }
            data.subtext?.let { Text(text = it, style = MaterialTheme.typography.body2) }
        }
    }
}
