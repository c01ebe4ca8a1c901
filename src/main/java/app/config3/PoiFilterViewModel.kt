package app.config3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.dialog.ChipData
import app.viewmodel2.BaseViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson
import java.util.Locale

class PoiFilterViewModel @AssistedInject constructor(
    @Assisted("poiCats") private val poiCats: List<GeoPoiCategoryJson>,
    @Assisted("poiRootCats") private val poiRootCats: List<GeoPoiCategoryJson>,
) : BaseViewModel<PoiEvent>() {
    /**
     * Every root id starts with an empty set, because toggleCategory only edits keys already
     * present; a root missing from the map would ignore chip taps.
     */
    private val state = GmHallPlanPoiState(
        selectedPoiCategories = MutableLiveData(poiRootCats.associate { it.id to emptySet() })
    )

    val items: LiveData<List<ChipData>> = state.poiCategorySheetChips
    val rootName: LiveData<String?> = state.poiCategorySheetChipsTitle

    /**
     * Root POI categories.
     */
    val rootCategories: List<GeoPoiCategoryJson> get() = poiRootCats

    /**
     * LiveData with the selected POI categories, keyed by root category id.
     */
    val selectedCategories: LiveData<Map<String, Set<String>>> = state.selectedPoiCategories

    /**
     * LiveData with the selected root category id.
     */
    val selectedRootId: LiveData<String?> = state.selectedPoiRootCategoryId

    override fun handleEvent(event: PoiEvent) {
        when (event) {
            is PoiEvent.SelectPoiRootCategory -> selectRootCategory(event.rootCatId)
            is PoiEvent.SelectPoiChildCategory -> toggleCategory(event.childCatId)
            PoiEvent.PoiCategoryReset -> clearSelection()
        }
    }

    /**
     * Makes the root of [categoryId] the selected root category and selects only [categoryId]
     * under it, so that [selectedCategories] contains `rootId to setOf(categoryId)`.
     *
     * Unknown [categoryId]: no-op.
     */
    fun selectCategory(categoryId: String) {
        val root = findRootCategory(categoryId) ?: return
        state.selectedPoiRootCategoryId.value = root.id
        state.poiCategorySheetChipsTitle.value = root.name[Locale.getDefault().language]
        // Only this root's entry is replaced; other roots' selections are kept.
        state.selectedPoiCategories.value =
            (state.selectedPoiCategories.value ?: emptyMap()) + (root.id to setOf(categoryId))
        refreshItems()
    }

    /**
     * Walks [poiCats] from [categoryId]'s node up to the root (the node whose `parent` is null).
     * Returns the root, or null if [categoryId] isn't in the categories.
     */
    private fun findRootCategory(categoryId: String): GeoPoiCategoryJson? {
        // The loop ends only if the parent chain has no cycle.
        var node = poiCats.firstOrNull { it.id == categoryId } ?: return null
        while (true) {
            node = node.parent ?: return node
        }
    }

    private fun clearSelection() {
        // Only the current root's set is emptied; with no root selected this does nothing.
        val rootId = state.selectedPoiRootCategoryId.value ?: return
        state.selectedPoiCategories.value = state.selectedPoiCategories.value
            ?.mapNotNull { (key, value) -> if (key == rootId) key to emptySet<String>() else key to value }
            ?.toMap()
        refreshItems()
    }

    /**
     * With no root selected, no key equals null, so the map is copied unchanged.
     */
    private fun toggleCategory(childCatId: String) {
        val rootId = state.selectedPoiRootCategoryId.value
        state.selectedPoiCategories.value = state.selectedPoiCategories.value
            ?.map { (key, value) ->
                if (key == rootId) {
                    key to value.toMutableSet().also { subSet ->
                        if (subSet.contains(childCatId)) {
                            subSet.remove(childCatId)
                        } else {
                            subSet.add(childCatId)
                        }
                    }
                } else {
                    key to value
                }
            }
            ?.toMap()
        refreshItems()
    }

    private fun selectRootCategory(rootCatId: String?) {
        val lang = Locale.getDefault().language

        // Selecting the already selected root deselects it.
        if (rootCatId == state.selectedPoiRootCategoryId.value) {
            // Root category has been toggled off
            state.selectedPoiRootCategoryId.value = null

            // Show default header in bottom sheet
            state.poiCategorySheetChipsTitle.value = null
        } else {
            state.selectedPoiRootCategoryId.value = rootCatId

            // Set name (title) of root category as new header
            state.poiCategorySheetChipsTitle.value = poiRootCats
                .find { it.id == rootCatId }?.name?.get(lang)
        }

        refreshItems()
    }

    private fun refreshItems() {
        val lang = Locale.getDefault().language
        val rootId = selectedRootId.value
        // No entry for the current root, or no map at all, counts as nothing selected.
        val selected = (selectedCategories.value ?: emptyMap())[rootId] ?: emptySet()
        // With no root selected, rootId is null and `parent?.id == null` matches parentless
        // categories, so the chips list the top-level categories.
        state.poiCategorySheetChips.value = poiCats.filter { it.parent?.id == rootId }
            .map { category ->
                ChipData(
                    id = category.id,
                    chipName = category.name[lang] ?: "",
                    selected = selected.contains(category.id)
                )
            }
    }

    @AssistedFactory
    fun interface PoiFilterViewModelFactory {
        fun create(
            @Assisted("poiCats") poiCategories: List<GeoPoiCategoryJson>,
            @Assisted("poiRootCats") poiRootCats: List<GeoPoiCategoryJson>,
        ): PoiFilterViewModel
    }

    companion object
}
