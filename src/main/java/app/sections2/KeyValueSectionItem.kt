/*
 * Draws a key/value list block as a card: the title, then one row per entry. hasContent hides the
 * whole section when there are no entries.
 */
package app.sections2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import sectionblocks.KeyValueListBlock

/**
 * A titled list of key/value rows, one row a pair, the key on the left and its value beside it.
 */
class KeyValueSectionItem(
    id: String? = null,
    private val data: KeyValueListBlock.KeyValueListData,
) : ComposeSection(id) {

    override fun hasContent(): Boolean = data.entries.isNotEmpty()

    override fun isCardMode(): Boolean = true

    @Composable
    override fun Content() {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            // The title is drawn unconditionally, unlike the nullable titles of the other
            // sections.
            Text(text = data.sectionTitle, style = MaterialTheme.typography.subtitle1)
            // Rows appear in the order the entries are held, each 8dp below the previous one.
            data.entries.forEach { (key, value) ->
                Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                    // Equal weights give key and value half the row each, so a long key wraps
                    // instead of pushing its value off the card.
                    Text(text = key, style = MaterialTheme.typography.body2, modifier = Modifier.weight(1f))
                    Text(text = value, style = MaterialTheme.typography.body1, modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
