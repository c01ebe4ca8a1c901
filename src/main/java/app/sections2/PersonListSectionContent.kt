/*
 * Renders a titled section of person rows in Compose. PersonListSectionContent hands the list, a
 * row limit and a show-all callback to ListSection, along with a lambda that builds one
 * PersonListItem per person. Each row shows an avatar, the name, an optional subtitle, an optional
 * relevance bar, badges, an unviewed dot and an options control. RelevanceScoreBar splits the row
 * width into weighted segments and fills those whose lower bound the score exceeds.
 */
package app.sections2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import badges.BadgeFlowRowContainer
import badges.ListOption
import badges.ListSection
import matchrequest.PersonAvatar

@Composable
fun PersonListItem(
    person: UiMergedPersonListItem,
    onClick: (UiMergedPersonListItem) -> Unit,
    onFavoriteOptionClick: (UiMergedPersonListItem) -> Unit
) {
    // The whole row is one click target that reports this person; the minimum height keeps short
    // rows as tall as rows with a subtitle or badges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(person) }
            .padding(vertical = 8.dp)
            .defaultMinSize(minHeight = 76.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(12.dp))
        PersonAvatar(
            person,
            pictureUrlProvider = { it.pictureUrl },
            initialsProvider = { it.initials },
            size = 64.dp
        )
        Spacer(Modifier.width(16.dp))
        // Weight 1 lets the text column take all width left after the avatar and the trailing dot
        // and options, so long names wrap or ellipsize instead of pushing those off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = person.displayName,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(fontSize = 18.sp)
            )
            person.subtitle?.let {
                Text(
                    text = it,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                        fontSize = 14.sp
                    )
                )
            }
            // A null score drops the bar and both spacers, so rows without a score stay compact.
            person.relevanceScore?.let {
                Spacer(Modifier.height(8.dp))
                RelevanceScoreBar(relevanceScore = it)
                Spacer(Modifier.height(8.dp))
            }
            BadgeFlowRowContainer(person.badges)
        }
        // unviewed indicator
        if (person.isViewed == false) {
            Box(
                Modifier
                    .clip(CircleShape)
                    .size(12.dp)
                    .background(Color(0xFF48B3FF))
            )
            Spacer(Modifier.width(4.dp))
        }

        ListOption(person.options) { onFavoriteOptionClick(person) }
        Spacer(Modifier.width(20.dp))
    }
}

@Composable
fun PersonListSectionContent(
    sectionTitle: String,
    persons: List<UiMergedPersonListItem>,
    maxItems: Int,
    onShowAllClick: () -> Unit,
    onItemClick: (UiMergedPersonListItem) -> Unit,
) {
    // The favorite option is ignored in this section, so the options control does nothing when
    // tapped here.
    ListSection(
        sectionTitle = sectionTitle,
        items = persons,
        maxItems = maxItems,
        onShowAllClick = onShowAllClick
    ) { person ->
        PersonListItem(
            person = person,
            onClick = { onItemClick(person) },
            onFavoriteOptionClick = { // options not handled
            }
        )
    }
}

@Composable
private fun RelevanceScoreBar(
    relevanceScore: Int,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Boundaries give seven segments with widths 20, 20, 20, 10, 10, 10 and 10, so the upper
        // range is split more finely.
        val scoreStack = listOf(0, 20, 40, 60, 70, 80, 90, 100)
        for (i in 1 until scoreStack.size) {
            val (from, _) = scoreStack[i - 1] to scoreStack[i]
            // A segment is filled when the score is strictly above its lower bound; for example,
            // 65 fills the segments starting at 0, 20, 40 and 60, 0 fills none, and any score
            // above 90 fills all seven.
            RelevanceScoreSegment(
                weight = (scoreStack[i] - scoreStack[i - 1]).toFloat(),
                selected = relevanceScore > from
            )
        }
    }
}

/**
 * RowScope is the receiver so that weight can size each segment in proportion to its span of the
 * score range.
 */
@Composable
private fun RowScope.RelevanceScoreSegment(
    weight: Float,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    val chipColor = if (selected)
        MaterialTheme.colors.secondary
    else
        LocalContentColor.current.copy(alpha = 0.05f)

    Box(
        modifier = modifier
            .weight(weight)
            .height(4.dp)
            .clip(CircleShape)
            .background(chipColor)
    )
}
