/*
 * Renders a titled section listing job offer links. Layout, the item limit and the show-all action
 * are passed to ListSection, and each entry is drawn by LinkListItem. A row click travels from the
 * clickable Surface through LinkListItem's argument-free callback to LinkListSectionContent, which
 * supplies the clicked link to onItemClick.
 */
package app.sections2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import badges.ListSection
import links.JobOfferLink
import sectionblocks.LinksBlock

@Composable
fun LinkListItem(link: JobOfferLink, onClick: () -> Unit) {
    // With zero elevation the row stays flat, and fillMaxWidth makes the full row width clickable,
    // not just the text.
    Surface(elevation = 0.dp, modifier = Modifier
        .fillMaxWidth()
        .clickable {
            onClick()
        }) {
        Column(
            modifier = Modifier.padding(start = 16.dp), 
            verticalArrangement = Arrangement.Top, 
            horizontalAlignment = Alignment.Start) {

            Text(text = link.text, modifier = Modifier.padding(vertical = 12.dp))
        }
    }
}

@Composable
fun LinkListSectionContent(data: LinksBlock.LinksData, 
                           limit: Int, 
                           onShowAllClick: () -> Unit, 
                           onItemClick: (JobOfferLink) -> Unit) {

    // The links, limit and onShowAllClick are passed to ListSection unchanged.
    ListSection(data.sectionTitle, data.links, limit, onShowAllClick) { item ->
        LinkListItem(item) {
            onItemClick(item)
        }
    }
}
