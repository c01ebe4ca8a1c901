/*
 * Shows the level switcher for a hall plan fragment. It keeps the fragment's level list in
 * remembered Compose state and marks the fragment's current level as selected. A picked level
 * becomes a SelectLevel event on the view model.
 */
package app.solrarix

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.config3.MapEvent
import app.taltetra.GeoLevelItem
import debuginfo.levelSwitcher

internal class LevelSwitcherContent(private val fragment: GMHallPlanFragment) {
    private fun getValue(state: MutableState<List<GeoLevelItem>>) = state.value

    private fun setValue(fragment: GMHallPlanFragment, selectedLevelItem: GeoLevelItem) {
        fragment.hallPlanViewModel.onEvent(MapEvent.SelectLevel(selectedLevelItem.id))
    }

    @Composable
    fun Content() {
        // levels are remembered across recompositions
        val levels = remember {
            // Because remember has no keys, levels loaded into the fragment after the first
            // composition are not shown.
            mutableStateOf(fragment.hallPlanData.levels.ifEmpty { emptyList() })
        }
        
        // display level switcher
        levelSwitcher(
            levelItems = getValue(levels),
            onLevelItemSelected = { setValue(fragment, it) },
            selectedLevelItem = fragment.levelState.value
        )
    }
}
