/*
 * Draws a narrow vertical card for choosing a geo level, containing an optional expand/collapse
 * toggle and one round button per level. levelSwitcher owns the expanded state, works out how many
 * rows to show and animates the card height to fit them. It passes that state and its click
 * lambdas down to levelSwitcherToggleButton and levelSwitcherButton. Level clicks flow back up to
 * onLevelItemSelected; toggle clicks flip the expanded state.
 */
package debuginfo

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.taltetra.GeoLevelItem
import app.res.ResourceIds

@Composable
fun levelSwitcher(
    levelItems: List<GeoLevelItem>,
    onLevelItemSelected: (item: GeoLevelItem) -> Unit,
    selectedLevelItem: GeoLevelItem,
) {
    val buttonSize = 36.dp
    val padding = 4.dp
    val offset = padding * 2
    // The toggle appears only with three or more levels; with exactly two, both levels fit, so no
    // toggle is shown.
    val toggleClickAllowed = levelItems.size >= 3
    // Starts expanded when there is no toggle, so two levels can never collapse. remember has no
    // keys, so this first value is kept even if levelItems later changes size.
    val (expanded, setExpanded) = remember { mutableStateOf(!toggleClickAllowed) }
    val collapsedLevelButtonsState = 2 // 1 Level-button, 1 Toggle-button
    // Counts the rows to make room for. When expanded with a toggle, one row is added for it, so 4
    // levels give 5 rows; 2 levels have no toggle and give 2 rows.
    val visibleLevelButtonsState =
        if (expanded) {
            (if (levelItems.size > 2) levelItems.size + 1 else levelItems.size)
        } else collapsedLevelButtonsState
    val elemPadding = padding
    // buttons plus the spacing above, between and below them
    val levelSwitcherTargetHeight =
        visibleLevelButtonsState * buttonSize + (visibleLevelButtonsState + 1) * elemPadding
    // One button wide plus padding on both sides: 36 + 8 = 44dp.
    val levelSwitcherCollapsedWidth = buttonSize + elemPadding * 2
    // Animating toward the target makes the card grow or shrink smoothly on expand and collapse
    // instead of jumping.
    val levelSwitcherHeight =
        animateDpAsState(
            targetValue = levelSwitcherTargetHeight,
            label = "Level switcher animation",
        )

    // Compares by reference identity, so clicking the instance that is already selected does not
    // call onLevelItemSelected.
    val handleLevelClick =
        { levelItem: GeoLevelItem ->
            if (levelItem !== selectedLevelItem) onLevelItemSelected(levelItem)
        }

    val handleToggleClick = { setExpanded(!expanded) }

    // Nothing is drawn for zero or one level.
    if (levelItems.size > 1) {
        Column(verticalArrangement = Arrangement.Center) {
            // A corner radius equal to the full width rounds the card's ends into a pill shape.
            Card(
                shape = RoundedCornerShape(levelSwitcherCollapsedWidth),
                backgroundColor = MaterialTheme.colors.surface,
                elevation = padding,
                modifier =
                Modifier
                    .padding(padding)
                    .padding(bottom = offset)
                    .height(height = levelSwitcherHeight.value)
                    .width(width = levelSwitcherCollapsedWidth),
            ) {

                // spacedBy together with the vertical padding produces the (n + 1) gaps counted in
                // the height formula, so the rows exactly fill the card once the animation
                // settles.
                Column(
                    verticalArrangement = Arrangement.spacedBy(padding),
                    modifier = Modifier.padding(vertical = padding),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    if (toggleClickAllowed) {
                        levelSwitcherToggleButton(
                            modifier = Modifier.size(buttonSize),
                            handleToggleClick = handleToggleClick,
                            expanded = expanded,
                        )
                    }
                    // When collapsed, only the selected level is shown under the toggle. Selection
                    // is decided by equality here, unlike the identity check in handleLevelClick.
                    for (levelItem in if (!expanded) listOf(selectedLevelItem) else levelItems) {
                        levelSwitcherButton(
                            modifier = Modifier.size(buttonSize),
                            handleLevelClick = handleLevelClick,
                            levelItem = levelItem,
                            selected = (selectedLevelItem == levelItem),
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun levelSwitcherButton(
    modifier: Modifier = Modifier,
    handleLevelClick: (item: GeoLevelItem) -> Unit,
    levelItem: GeoLevelItem,
    selected: Boolean,
) {
    val backgroundColor =
        if (selected) {
            MaterialTheme.colors.secondary
        } else {
            // Unselected buttons use the ambient content color at 15% alpha. The label text stays
            // onSecondary in both states.
            LocalContentColor.current.copy(.15f)
        }
    Button(
        onClick = { handleLevelClick(levelItem) },
        modifier = modifier,
        shape = CircleShape,
        elevation = ButtonDefaults.elevation(0.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor),
        contentPadding = PaddingValues(0.dp),
    ) {
        Text(
            text = levelItem.feature.geoLevelProperties.shortName,
            color = MaterialTheme.colors.onSecondary,
            fontSize = MaterialTheme.typography.button.fontSize,
        )
    }
}

@Composable
fun levelSwitcherToggleButton(
    modifier: Modifier = Modifier,
    handleToggleClick: () -> Unit,
    expanded: Boolean,
) {
    // Shows the "less" icon while expanded and the "more" icon while collapsed, matching what a
    // click will do.
    val painterId = (if (expanded) ResourceIds.expand_less else ResourceIds.expand_more)
    // The background is the content color at 5% alpha, fainter than an unselected level button.
    Button(
        onClick = { handleToggleClick() },
        modifier = modifier,
        shape = CircleShape,
        elevation = ButtonDefaults.elevation(0.dp),
        colors = ButtonDefaults.buttonColors(LocalContentColor.current.copy(0.05f)),
        contentPadding = PaddingValues(0.dp),
    ) {
        Icon(
            painter = painterResource(painterId),
            contentDescription = null,
            tint = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
        )
    }
}
