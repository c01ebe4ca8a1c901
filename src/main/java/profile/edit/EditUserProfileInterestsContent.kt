/*
 * Renders the interest-selection section of profile editing as one lazy list: a header row with a
 * label, one selectable row per interest, and a trailing spacer. Taps are only reported through
 * onClickInterest, and the caller supplies the selection state. When the caller supplies a scroll
 * trigger, the list animates to that trigger's index and then reports it consumed.
 */
package profile.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.profile.edit.EditUserProfileInterest
import app.profile.edit.EditUserProfileScrollToTrigger
import app.profile.edit.ProfileEvent
import app.res.R2
import ui.compose.input.AttributeOptionRow
import ui.compose.input.InputLabel

@Composable
public fun EditUserProfileInterestsContent(
    modifier: Modifier = Modifier,
    interests: List<EditUserProfileInterest>,
    selectedInterestIds: Set<String>,
    selectedCount: Int,
    isError: Boolean,
    onClickInterest: (String) -> Unit,
    scrollToTrigger: EditUserProfileScrollToTrigger?,
    consumeScrollTrigger: (ProfileEvent.ConsumeScrollTrigger) -> Unit,
) {
    // Shared by the LazyColumn and the scroll effect, so the effect can drive scrolling of this
    // exact list.
    val listState = rememberLazyListState()

    // Keyed on the trigger, so the effect restarts only when a different trigger arrives.
    // Consuming it after the scroll lets the caller clear it, so the same scroll is not replayed.
    LaunchedEffect(scrollToTrigger) {
        if (scrollToTrigger == null) return@LaunchedEffect
        // targetIndex counts the header item as index 0, so interest i sits at index i + 1.
        listState.animateScrollToItem(scrollToTrigger.targetIndex)
        consumeScrollTrigger(ProfileEvent.ConsumeScrollTrigger(scrollToTrigger.pageType))
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        state = listState,
    ) {
        // Section label, marked with "*" when a selection is required
        item {
            Spacer(modifier = Modifier.height(24.dp))

            val label = stringResource(R2.string.interests_label)
            // A count of 0 gives an empty suffix, 1 gives "*", and 3 gives "*" plus a space and
            // the min-selection text formatted with 3.
            val necessity = buildString {
                if (selectedCount > 0) {
                    append("*")
                }
                if (selectedCount > 1) {
                    append(" ")
                    append(stringResource(R2.string.interests_min_selection, selectedCount))
                }
            }
            InputLabel(
                label = label,
                suffix = necessity,
                isError = isError,
            )
        }

        // Keys must be unique, because LazyColumn rejects duplicate keys, so interest ids may not
        // repeat.
        itemsIndexed(
            items = interests,
            key = { _, interest -> interest.id },
        ) { index, interest ->
            val shape = when {
                // Rounding only the outer corners makes the rows look like one card. The first row
                // keeps its top corners, the last keeps its bottom ones, and middle rows are
                // square.
                interests.size == 1 -> MaterialTheme.shapes.medium
                index == 0 -> MaterialTheme.shapes.medium.copy(bottomStart = CornerSize(0.dp), bottomEnd = CornerSize(0.dp))
                index == interests.lastIndex -> MaterialTheme.shapes.medium.copy(topStart = CornerSize(0.dp), topEnd = CornerSize(0.dp))
                else -> MaterialTheme.shapes.medium.copy(all = CornerSize(0.dp))
            }

            AttributeOptionRow(
                text = interest.title,
                selected = interest.id in selectedInterestIds,
                onClick = { onClickInterest(interest.id) },
                shape = shape
            )

            // No divider goes after the last row, so the card's bottom edge stays clean.
            if (index < interests.lastIndex) {
                Box(modifier = Modifier.background(MaterialTheme.colors.surface)) {
                    Divider(
                        startIndent = 16.dp,
                    )
                }
            }
        }

        item {
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
