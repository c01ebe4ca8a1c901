/*
 * Renders a meetings section on a composed screen. The public composable gets a view model for
 * each block, turns refresh signals and argument changes into events for it, and collects its list
 * of meeting states. The private overload holds no state and chooses between an empty-state card
 * with a new-meeting button and a carousel of meeting cells or loading placeholders. Clicks are
 * passed back up as lambdas that send events to the view model, so data loading and navigation
 * stay there.
 */
package app.flags

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import badges.SectionHeader
import cards.ShowMoreItem
import app.carousel.CarouselSection
import app.list2.shimmer
import app.meeting.MeetingCell
import app.meeting.sections.MeetingSectionArgs
import meetinglist.MeetingListState
import app.res.ColorValueIds
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model.ComposeSectionBlock.MeetingSectionBlock
import kotlinx.coroutines.flow.Flow

@Composable
internal fun MeetingSectionContent(
    block: MeetingSectionBlock,
    refreshFlow: Flow<Unit>,
    args: MeetingSectionArgs? = null,
) {
    // Keying the view model by block id gives each section block its own instance under the same
    // owner, while blocks sharing an id would share one.
    val key = block.id
    // The factory callback runs only when no view model exists yet for this key, so a later
    // recomposition with a changed block of the same id keeps the instance built from the first
    // block.
    val viewModel = hiltViewModel<MeetingSectionViewModel, MeetingSectionViewModel.Factory>(
        key = key,
        creationCallback = { factory -> factory.create(block) },
    )
    // Because the key is Unit, this collector starts once when the section enters composition and
    // stops when it leaves. A different refreshFlow passed in later is therefore never collected.
    LaunchedEffect(Unit) {
        refreshFlow.collect {
            viewModel.handleEvent(ScreenEvent.InvalidateData)
        }
    }
    // Runs on first composition and again whenever args changes by equality, so the view model
    // always receives the initial args, null included.
    LaunchedEffect(args) {
        viewModel.handleEvent(ScreenEvent.OnArgsChanged(args))
    }
    // Each new list emitted by uiItems recomposes the section.
    val uiItems by viewModel.uiItems.collectAsState()
    MeetingSectionContent(
        title = block.sectionTitle,
        emptyTitle = block.emptyStateTitle,
        items = uiItems,
        limit = block.limit,
        onNewMeeting = { viewModel.handleEvent(ScreenEvent.OnNewMeetingClick) },
        onShowAll = { viewModel.handleEvent(ScreenEvent.OnShowAllClick) },
    )
}

@Composable
private fun MeetingSectionContent(
    title: String?,
    emptyTitle: String,
    items: List<MeetingListState>,
    limit: Int,
    onNewMeeting: () -> Unit,
    onShowAll: () -> Unit,
) {
    // Only a truly empty list shows the empty card. Loading placeholders appear only as Loading
    // entries inside a non-empty list.
    if (items.isEmpty()) {
        MeetingSectionEmptyContent(
            title = title ?: "",
            emptyTitle = emptyTitle,
            onNewMeeting = onNewMeeting,
        )
    } else {
        // limit goes to the carousel as maxVisibleItems, but the show-more label is formatted with
        // the full list size. For example, 12 items with a limit of 5 still pass 12.
        CarouselSection(
            sectionTitle = title ?: "",
            onShowAllClick = onShowAll,
            showAll = false,
            allItems = items,
            maxVisibleItems = limit,
            itemContentFunction = { meetingItem ->
                {
                    // Each carousel item gets 16 dp of vertical padding inside its 400 dp wide
                    // slot.
                    Box(
                        modifier = Modifier.padding(vertical = 16.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Loading is matched as a single object and Meeting by type, with the
                        // wrapped item handed to MeetingCell.
                        when (meetingItem) {
                            MeetingListState.Loading -> LoadingItem()
                            is MeetingListState.Meeting -> {
                                MeetingCell(meetingItem.item)
                            }
                        }
                    }
                }
            },
            headerAction = {
                {
                    ShowMoreItem(
                        formatArg = items.size,
                        onClick = onShowAll,
                        labelRes = StringIds.showMoreMeetingsLabel,
                    )
                }
            },
            itemWidth = 400.dp,
            itemSpacing = 8.dp,
        )
    }
}

@Composable
private fun MeetingSectionEmptyContent(
    title: String,
    emptyTitle: String,
    onNewMeeting: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header has no show-all link, a count of 0 and a no-op click, so the only action in
        // the empty state is the new-meeting button.
        SectionHeader(
            sectionTitle = title,
            showAllLink = false,
            count = 0,
            onShowAllClick = {},
        )
        Spacer(modifier = Modifier.height(12.dp))
        Card(
            modifier = Modifier.fillMaxWidth().padding(
                top = 24.dp,
                start = 16.dp,
                end = 16.dp,
            ),
            shape = RoundedCornerShape(10.dp),
            backgroundColor = colorResource(id = ColorValueIds.emptyCardBackground),
            elevation = 0.dp,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(
                    vertical = 16.dp,
                    horizontal = 16.dp,
                ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text column all the width the button leaves, so each text
                // wraps up to two lines instead of pushing the button out of the row.
                Column(
                    modifier = Modifier.weight(1f).padding(
                        end = 12.dp,
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = emptyTitle,
                        color = MaterialTheme.colors.onSurface,
                        maxLines = 2,
                        style = TextStyle(
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 16.sp,
                        ),
                    )
                    Text(
                        modifier = Modifier.padding(
                            top = 4.dp,
                        ),
                        text = stringResource(id = StringIds.emptySectionSubtitle),
                        color = colorResource(id = ColorValueIds.emptyCardSubtitle),
                        maxLines = 2,
                        style = TextStyle(
                            fontWeight = FontWeight.Normal,
                            fontSize = 16.sp,
                        ),
                    )
                }
                // The button keeps a minimum width of 140 dp next to the text column.
                NewMeetingButton(onNewMeeting)
            }
        }
        // Together the two spacers leave 40 dp below the card.
        Spacer(modifier = Modifier.height(8.dp))
        Spacer(modifier = Modifier.height(32.dp))
    }
}

@Composable
private fun NewMeetingButton(onClick: () -> Unit) {
    // Zero default and pressed elevation keep the button flat when touched, like the
    // zero-elevation card around it.
    val elevation =
        ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
        )
    // The int argument to RoundedCornerShape is a percentage, so 50 rounds both ends fully into a
    // pill.
    Button(
        onClick = onClick,
        modifier = Modifier.widthIn(min = 140.dp),
        elevation = elevation,
        shape = RoundedCornerShape(50),
    ) {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
        )
    }
}

@Composable
private fun LoadingItem() {
    // The placeholder is tinted with the current content color at this fixed alpha, so it follows
    // the surrounding theme.
    val alpha = 0.0235f
    val color = LocalContentColor.current.copy(alpha = alpha)
    // These are minimum sizes only, so the placeholder can still grow to fill a larger slot.
    val modifier = Modifier.defaultMinSize(minWidth = 310.dp, minHeight = 100.dp).shimmer(6.dp)
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(6.dp),
        backgroundColor = color,
        elevation = 0.dp,
    ) {}
}
