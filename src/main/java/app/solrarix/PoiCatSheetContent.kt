/*
 * Builds the two Compose surfaces of the POI category UI from the fragment's POI selection state:
 * a sheet of child-category chips and a horizontal row of root categories. Both read LiveData
 * through observeAsState, so they recompose when the selection state publishes new values, and
 * both send user clicks back as PoiEvent messages. The sheet also drives the fragment's sheetCat
 * view. Nested scrolling is on only while the content is scrolled away from the top, and the sheet
 * closes when a new root selection leaves no chips.
 */
package app.solrarix

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.config3.Button as ActionButton
import app.config3.PoiEvent
import app.config3.ChipSelectionSheet
import app.dialog.ChipData
import app.res.StringIds
import app.ui.binding.FragmentMapBinding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.Locale

/**
 * Content Composable for POI category selection sheet
 */

class PoiCatSheetContent(private val fragment: GMHallPlanFragment, private val binding: FragmentMapBinding) {

    /**
     * Takes the view binding from the fragment once, at construction; the sheet later toggles its
     * sheetCat view.
     */
    constructor(fragment: GMHallPlanFragment) : this(fragment, GMHallPlanFragment.getViewBinding(fragment))

    @Composable
    fun Content() {
        val vm = GMHallPlanFragment.getPoiSelectionState(fragment)
        // the selected root category's id, the sheet's title and its chips
        val primaryText = vm.selectedRootId.observeAsState()
        val secondaryText = vm.rootName.observeAsState()
        val poiList = vm.items.observeAsState()

        val lazyListState = rememberScrollState()
        // derivedStateOf makes readers recompose only when the at-top flag flips, not on every
        // scrolled pixel.
        val showFilterLabel = remember { derivedStateOf { isScrolledToTop(lazyListState) } }

        LaunchedEffect(isExpanded(showFilterLabel)) {
            // At offset 0 nested scrolling is disabled and any positive offset enables it;
            // requestLayout makes the view apply the change.
            binding.sheetCat.isNestedScrollingEnabled = !isExpanded(showFilterLabel)
            binding.sheetCat.requestLayout()
        }
        // Restarts on first composition and whenever the selected root id changes; a list that
        // empties later without an id change does not close the sheet.
        LaunchedEffect(readPrimaryText(primaryText)) {
            // React to a null or empty poi list once the primary text changes
            if (readPoiList(poiList).isNullOrEmpty()) {
                GMHallPlanFragment.onSheetClosed(fragment)
            }
        }

        // A null chip list is shown as an empty sheet.
        ChipSelectionSheet(
            chips = readPoiListState(poiList) ?: emptyList(),
            title = readSecondaryText(secondaryText),
            onChipClick = { it -> onCategorySelected(fragment, it) },
            headerAction = ActionButton(
                stringResource(StringIds.poiCategoryReset),
                onClicked = {
                    dispatchClose(fragment)
                }
            ),
            scrollState = lazyListState
        )
    }

    private fun isExpanded(showFilterLabel: State<Boolean>): Boolean {
        return showFilterLabel.value
    }

    @Composable
    private fun readPrimaryText(primaryText: State<String?>): String? {
        return primaryText.value
    }

    @Composable
    private fun readSecondaryText(secondaryText: State<String?>): String? {
        return secondaryText.value
    }

    @Composable
    private fun readPoiListState(poiList: State<List<ChipData>?>): List<ChipData>? {
        return poiList.value
    }

    private fun readPoiList(poiList: State<List<ChipData>?>): List<ChipData>? {
        return poiList.value
    }

    private fun onCategorySelected(fragment: GMHallPlanFragment, chipData: ChipData) {
        GMHallPlanFragment.getPoiSelectionState(fragment).handleEvent(PoiEvent.SelectPoiChildCategory(chipData.id))
    }

    private fun dispatchClose(fragment: GMHallPlanFragment) {
        GMHallPlanFragment.getPoiSelectionState(fragment).handleEvent(PoiEvent.PoiCategoryReset)
    }

    /**
     * ScrollState.value is the scroll offset in pixels, so only an exact 0 counts as the top.
     */
    private fun isScrolledToTop(lazyListState: ScrollState) = lazyListState.value == 0

    @Composable
    fun renderContent() {
    
        val title = GMHallPlanFragment.getPoiSelectionState(fragment).selectedRootId.observeAsState()
        val selectedChips = GMHallPlanFragment.getPoiSelectionState(fragment).items.observeAsState()
        val availableCategories = GMHallPlanFragment.getPoiSelectionState(fragment).rootCategories
        val listState: LazyListState = rememberLazyListState()
        // Number of selected chips, capped at "9+"; null when none is selected
        val badgeText: State<String?> = remember {
            derivedStateOf {
                selectedChips.value
                    ?.count { it.selected }
                    ?.takeIf { it > 0 }
                    ?.let {
                        when {
                            it >= 10 -> "9+"
                            else -> "$it"
                        }
                    }
            }
        }

        // Language code of the default locale, used as the key for category names.
        val currentLocale = Locale.getDefault().language

        val isPoiSelected = title.value != null
        // With a root selected, the row shows only its chip and badge, since
        // CategoryItemSelectedContent renders nothing for other indices; otherwise every root
        // category appears as an unselected chip.
        if (isPoiSelected) {
            // A POI is selected
            LazyRow(verticalAlignment = Alignment.Bottom) {

                item {
                    Spacer(modifier = Modifier.width(8.dp))
                }

                // One item per root category; with 4 categories plus the two end spacers the row
                // holds 6 items.
                items(availableCategories.size) { category ->
                    CategoryItemSelectedContent(availableCategories, currentLocale, fragment, title, selectedChips, badgeText)
                        .renderItem(this, category)
                }

                item {
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }
        }
        else {
            // A POI is not selected
            LazyRow(state = listState, verticalAlignment = Alignment.Bottom) {

                item {
                    Spacer(modifier = Modifier.width(8.dp))
                }

                // listState keeps this unselected row's scroll position because it is remembered
                // in renderContent; the selected-root row uses a default state.
                items(availableCategories.size) { category ->
                    CategoryItemContent(availableCategories, currentLocale, fragment).renderItem(this, category)
                }

                item {
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }
        }

    }
}
