package app.config3

import androidx.lifecycle.MutableLiveData

import app.dialog.ChipData

/**
 * Controls the current POI state.
 */
data class GmHallPlanPoiState(
    /**
     * The currently selected parent POI Category
     */
    val selectedPoiRootCategoryId: MutableLiveData<String?> = MutableLiveData(null),
    /**
     * The child POI categories that are currently filtered/selected/interacted with.
     */
    val selectedPoiCategories: MutableLiveData<Map<String, Set<String>>> = MutableLiveData(emptyMap()),
    val poiCategorySheetChipsTitle: MutableLiveData<String?> = MutableLiveData(null),
    val poiCategorySheetChips: MutableLiveData<List<ChipData>> = MutableLiveData(emptyList()),
)
