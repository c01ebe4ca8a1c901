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
import app.config3.ActionButton
import app.config3.PoiEvent
import app.config3.chipSelectionSheet
import app.dialog.ChipData
import app.res.StringIds
import app.ui.binding.SolraRixSheetBinding

/**
 * Content Composable for POI category selection sheet
 */

class PoiCatSheetContent(private val fragment: GMSolraRixFragment, private val binding: SolraRixSheetBinding) {
    @Composable
    fun Content() {
        val vm = GMSolraRixFragment.getPoiSelectionState(fragment)
        val primaryText = vm.primaryText.observeAsState()
        val secondaryText = vm.secondaryText.observeAsState()
        val poiList = vm.poiList.observeAsState()

        val lazyListState = rememberScrollState()
        // derivedStateOf only notifies readers when the at-top result flips, so scrolling inside
        // the list does not recompose every frame.
        val showFilterLabel = remember { derivedStateOf { isScrolledToTop(lazyListState) } }

        // Keyed on the at-top flag, so this reruns only when the list reaches or leaves the top:
        // nested scrolling is off at the top and on once scrolled.
        LaunchedEffect(isExpanded(showFilterLabel)) {
            binding.composeView7.isNestedScrollingEnabled = !isExpanded(showFilterLabel)
            // The nested-scrolling flag changes after layout, so a new layout pass is requested
            // for it to apply.
            binding.composeView7.requestLayout()
        }
        // Keyed on the primary text, so the list check runs on first composition and on each
        // primary-text change. A change to the list alone does not rerun it.
        LaunchedEffect(readPrimaryText(primaryText)) {
            // React to a null or empty poi list once the primary text changes
            if (readPoiList(poiList).isNullOrEmpty()) {
                GMSolraRixFragment.onSheetClosed(fragment)
            }
        }

        // A null list renders as empty. The reset button sends PoiCategoryReset. The same scroll
        // state drives the at-top check.
        chipSelectionSheet(
            readPoiListState(poiList) ?: emptyList(),
            readSecondaryText(secondaryText),
            { it -> onCategorySelected(fragment, it) },
            ActionButton(
                stringResource(StringIds.poiCategoryReset),
                onClick = {
                    dispatchClose(fragment)
                }
            ),
            lazyListState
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

    private fun onCategorySelected(fragment: GMSolraRixFragment, chipData: ChipData) {
        GMSolraRixFragment.getPoiSelectionState(fragment).send(PoiEvent.SelectPoiChildCategory(chipData.chipId))
    }

    private fun dispatchClose(fragment: GMSolraRixFragment) {
        GMSolraRixFragment.getPoiSelectionState(fragment).send(PoiEvent.PoiCategoryReset)
    }

    /**
     * True only at scroll offset 0.
     */
    private fun isScrolledToTop(lazyListState: ScrollState) = lazyListState.value == 0
}
