package app.sections2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import badges.BadgeFlowRowContainer
import badges.ListSection
import badges.UiBadge
import sectionblocks.StandsBlock

/**
 * The stands of a stand list section, at most limit of them. The header's "show all" opens the
 * full stand list (onHallPlanTextClicked); a tap on a row opens that stand (onStandClicked).
 */
@Composable
fun StandListSectionContent(
    data: StandsBlock.StandsData,
    limit: Int,
    onStandClicked: (StandsBlock.StandItem) -> Unit,
    onHallPlanTextClicked: () -> Unit,
    loadStandBindings: (StandsBlock.StandItem) -> List<UiBadge>,
) = ListSection(
    sectionTitle = data.sectionTitle,
    items = data.standItems,
    maxItems = limit,
    onShowAllClick = onHallPlanTextClicked,
) { standItem ->
    StandListItem(
        standItem = standItem,
        onClick = { onStandClicked(standItem) },
        badges = loadStandBindings(standItem),
    )
}

/**
 * One stand: its label, the hall it stands in below it (left out when the stand has no hall) and
 * the stand's category badges.
 */
@Composable
private fun StandListItem(
    standItem: StandsBlock.StandItem,
    onClick: () -> Unit,
    badges: List<UiBadge>,
) {
    val stand = standItem.stand
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = stand.label.orEmpty(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = TextStyle(fontSize = 16.sp),
        )
        stand.hall?.label?.let { hallName ->
            Text(
                text = hallName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                    fontSize = 14.sp,
                ),
            )
        }
        BadgeFlowRowContainer(badges)
    }
}
