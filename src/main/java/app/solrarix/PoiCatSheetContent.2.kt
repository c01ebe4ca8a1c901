package app.solrarix

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.Locale

class PoiCatSheetContent(private val fragment: GMSolraRixFragment) {

	@Composable
	fun renderContent() {
	
		val title = fragment.poiSelectionState.title.observeAsState()
		val selectedChips = fragment.poiSelectionState.selectedChips.observeAsState()
		val availableCategories = fragment.poiSelectionState.categories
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

		// Only the language code is passed to items, e.g. "de" for a German default locale.
		val currentLocale = Locale.getDefault().language

		val isPoiSelected = title.value != null
		// The two rows are separate composables, so switching branches rebuilds the row; only the
		// unselected row uses the hoisted listState.
		if (isPoiSelected) {
			// A POI is selected
			LazyRow(verticalAlignment = Alignment.Bottom) {

				// Matching 8dp spacers at both ends pad the first and last chip.
				item {
					Spacer(modifier = Modifier.width(8.dp))
				}

				items(availableCategories) { category ->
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

				items(availableCategories) { category ->
					CategoryItemContent(availableCategories, currentLocale, fragment).renderItem(this, category)
				}

				item {
					Spacer(modifier = Modifier.width(8.dp))
				}
			}
		}

	}

}
