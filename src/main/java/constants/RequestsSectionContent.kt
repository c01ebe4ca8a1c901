/*
 * Renders a requests section as a Compose UI. RequestsSectionContent gets a view model for the
 * given block, turns each refresh signal into an invalidation event and collects the view model's
 * item list. It then hands that list to RequestsContentBody. The body shows an empty-state header
 * and message when the list has no items. Otherwise it shows a carousel that draws meetings, users
 * and loading placeholders, each with its own cell.
 */
package constants

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import badges.SectionHeader
import app.carousel.CarouselSection
import de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model.ComposeSectionBlock
import app.list2.shimmer
import app.extensions.withSecondaryAlpha
import kotlinx.coroutines.flow.Flow
import app.meeting.MeetingCell
import app.requests.ScheduleItem
import app.res.StringIds

@Composable
fun RequestsSectionContent(
    block: ComposeSectionBlock.RequestsSectionBlock,
    refreshFlow: Flow<Unit>,
) {
    // The key is block.id, so each section block gets its own view model instance, and blocks
    // sharing an id share one. The creation callback gives the block to the assisted factory.
    val viewModel: RequestsSectionViewModel = hiltViewModel<
            RequestsSectionViewModel,
            RequestsSectionViewModel.Factory,
            >(
        key = block.id,
        creationCallback = { factory: RequestsSectionViewModel.Factory -> factory.create(block) }
    )

    // Launched once; every refresh signal invalidates the loaded requests
    LaunchedEffect(Unit) {
        // The collect call suspends for as long as this composable stays in composition and is
        // cancelled when it leaves. Because the effect key is Unit, a different refreshFlow passed
        // on a later recomposition is not collected.
        refreshFlow.collect {
            viewModel.handleEvent(RequestAction.InvalidateData)
        }
    }

    // Called without an initial value, so uiItems is a StateFlow; each new list it emits triggers
    // a recomposition.
    val uiItems by viewModel.uiItems.collectAsState()

    RequestsContentBody(
        title = block.sectionTitle,
        requests = uiItems,
        limit = block.limit,
        onShowAll = { viewModel.handleEvent(RequestAction.OnShowAllClick) },
    )
}

@Composable
private fun RequestsContentBody(
    title: String,
    requests: List<ScheduleItem>,
    limit: Int,
    onShowAll: () -> Unit,
) {
    // Loading placeholders count as items, so while data loads the carousel shows shimmer cards
    // instead of the empty message.
    if (requests.isEmpty()) {
        EmptyRequests(title)
    } else {
        CarouselSection(
            sectionTitle = title,
            onShowAllClick = onShowAll,
            allItems = requests,
            maxVisibleItems = limit,
            headerAction = null,
            itemWidth = 400.dp,
            itemSpacing = 8.dp,
            itemContentFunction = { requestItem ->
                {
                    // A meeting is converted with toRequestModel before it is drawn. A user is
                    // wrapped in a Box with the same 16dp vertical padding, so both cell kinds
                    // line up in the carousel.
                    when (requestItem) {
                        is ScheduleItem.MeetingItem ->
                            MeetingCell(
                                meeting = requestItem.toRequestModel(),
                                modifier = Modifier.padding(vertical = 16.dp),
                            )

                        is ScheduleItem.UserItem ->
                            Box(
                                modifier = Modifier.padding(vertical = 16.dp),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                ConnectionRequestItem(requestItem = requestItem)
                            }

                        is ScheduleItem.LoadingItem -> LoadingItem()
                    }
                }
            },
        )
    }
}

@Composable
private fun EmptyRequests(title: String) {
    Column {
        // The empty state has no show-all link and no count, so its click handler does nothing.
        SectionHeader(sectionTitle = title, showAllLink = false, count = null, onShowAllClick = { })
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 120.dp)
                    .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(StringIds.emptyRequests),
                style =
                    TextStyle(
                        color = LocalContentColor.current.withSecondaryAlpha(),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                    ),
            )
        }
    }
}

@Composable
private fun LoadingItem() {
    val itemHeight = 120.dp
    // The card has no content; only the shimmer and a content-colour tint at alpha 0.0235 are
    // drawn, at least 280dp by 120dp.
    Card(
        modifier =
            Modifier
                .defaultMinSize(minWidth = 280.dp, minHeight = itemHeight)
                .shimmer(cornerRadius = 4.dp),
        backgroundColor = LocalContentColor.current.copy(alpha = 0.0235f),
        shape = RoundedCornerShape(4.dp),
        elevation = 0.dp,
    ) {
    }
}
