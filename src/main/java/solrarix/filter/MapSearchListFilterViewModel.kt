/*
 * Holds the selection state of a map search list filter screen, meaning which halls and which
 * entity kinds are chosen among options built once at creation. The starting selection comes from
 * HallPlanSelectionReader. The options come from the assisted entityTypes and hallIds plus a Realm
 * lookup of hall names. Each event through handleEvent first replaces the LiveData state and then
 * writes the same id list through HallPlanSelectionWriter.
 */
package solrarix.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.solrarix.selection.HallPlanSelectionReader
import app.solrarix.selection.HallPlanSelectionWriter
import app.mapsearch.filter.FilterItem
import app.mapsearch.filter.FilterItemType
import app.mapsearch.filter.MapSearchListFilterState
import app.res.AppStrings
import app.viewmodel2.BaseViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.legacy.pageitem.list.MapSearchListPageItem
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import io.realm.Realm
import javax.inject.Provider
import venue.Hall

class MapSearchListFilterViewModel @AssistedInject constructor(
    @Assisted private val entityTypes: List<MapSearchListPageItem.EntityType>,
    @Assisted private val hallIds: List<String>,
    private val realmProvider: Provider<Realm>,
    private val setSelectedGMHallPlanSearchFilters: HallPlanSelectionWriter,
    getSelectedGMHallPlanSearchFilters: HallPlanSelectionReader
) : BaseViewModel<FilterEvent>() {

    @AssistedFactory
    interface FilterViewModelFactory {
        fun create(
            entityTypes: List<MapSearchListPageItem.EntityType>,
            hallIds: List<String>
        ): MapSearchListFilterViewModel
    }

    companion object {
        /**
         * Lets ViewModelProvider build this view model with the given arguments. modelClass is
         * never consulted, so the result is always a MapSearchListFilterViewModel cast to T.
         */
        fun provideFactory(
            assistedFactory: FilterViewModelFactory,
            entityTypes: List<MapSearchListPageItem.EntityType>,
            hallIds: List<String>
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {

                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return (assistedFactory.create(entityTypes, hallIds) as T)
                }
            }
        }
    }

    /**
     * Built eagerly at construction, so the reader calls and the Realm query run once. Selected
     * ids are taken as the reader returns them and are not checked against the available items.
     */
    private val _filterState = MutableLiveData(
        MapSearchListFilterState(
            selectedHallIds = getSelectedGMHallPlanSearchFilters.readSelectedIds(FilterItemType.HALL),
            selectedEntityIds = getSelectedGMHallPlanSearchFilters.readSelectedIds(FilterItemType.ENTITY),
            availableEntities = buildEntityItems(),
            availableHalls = buildHallItems()
        )
    )
    val filterState: LiveData<MapSearchListFilterState> get() = _filterState

    private fun buildEntityItems(): List<FilterItem> {
        // Entity options come in a fixed order (exhibitor, product, promotion, event date)
        // whatever the order of entityTypes. Each id is the enum's toString, and an empty
        // entityTypes gives no items.
        return mutableListOf<FilterItem>().apply {
            if (entityTypes.contains(MapSearchListPageItem.EntityType.EXHIBITOR)) {
                add(
                    FilterItem(MapSearchListPageItem.EntityType.EXHIBITOR.toString(), AppUtils.resString2(
                        AppStrings.filterExhibitor), type = FilterItemType.ENTITY))
            }
            if (entityTypes.contains(MapSearchListPageItem.EntityType.PRODUCT)) {
                add(FilterItem(MapSearchListPageItem.EntityType.PRODUCT.toString(),
                    AppUtils.resString2(AppStrings.filterProduct), type = FilterItemType.ENTITY))
            }
            if (entityTypes.contains(MapSearchListPageItem.EntityType.PROMOTION)) {
                add(FilterItem(MapSearchListPageItem.EntityType.PROMOTION.toString(),
                    AppUtils.resString2(AppStrings.filterPromotion), type = FilterItemType.ENTITY))
            }
            if (entityTypes.contains(MapSearchListPageItem.EntityType.EVENT_DATE)) {
                add(FilterItem(MapSearchListPageItem.EntityType.EVENT_DATE.toString(),
                    AppUtils.resString2(AppStrings.filterEventDate), type = FilterItemType.ENTITY))
            }
        }
    }

    // Items follow the order of hallIds; every id must match a loaded hall.
    private fun buildHallItems(): List<FilterItem> {
        // The mapping runs inside use, so displayName is read before the Realm closes. A hallId
        // with no match makes first throw NoSuchElementException during construction, and a
        // repeated id gives a repeated item.
        return realmProvider.get().use { realm ->
            val halls = realm.where(Hall::class.java).`in`("realmId", hallIds.toTypedArray()).findAll()
            hallIds.map { hallId ->
                val hall = halls.first { it.id == hallId }
                FilterItem(hallId, hall.displayName, type = FilterItemType.HALL)
            }
        }
    }

    private fun toggleFilter(itemId: String, itemType: FilterItemType) {
        // Returns without change only when the LiveData holds null, though a value is set at
        // construction.
        val currentState = _filterState.value ?: return

        // The copy drops duplicates and keeps first-seen order, so a toggled-on id goes last: with
        // [A, B] selected, toggling C gives [A, B, C] and toggling A gives [B].
        val updatedSelectedIds = when (itemType) {
            FilterItemType.HALL -> currentState.selectedHallIds.toMutableSet()
            FilterItemType.ENTITY -> currentState.selectedEntityIds.toMutableSet()
        }

        if (updatedSelectedIds.contains(itemId)) {
            updatedSelectedIds.remove(itemId)
        } else {
            updatedSelectedIds.add(itemId)
        }

        when (itemType) {
            // Only the toggled type's list is replaced and persisted, and the other selection
            // stays as it was.
            FilterItemType.HALL -> {
                val ids = updatedSelectedIds.toList()
                _filterState.value = currentState.copy(selectedHallIds = ids)
                setSelectedGMHallPlanSearchFilters.writeSelectedIds(ids, FilterItemType.HALL)
            }

            FilterItemType.ENTITY -> {
                val ids = updatedSelectedIds.toList()
                _filterState.value = currentState.copy(selectedEntityIds = ids)
                setSelectedGMHallPlanSearchFilters.writeSelectedIds(ids, FilterItemType.ENTITY)
            }
        }
    }

    /**
     * Both lists are emptied in one state update, giving observers a single change, and then each
     * type is persisted as empty.
     */
    private fun clearFilters() {
        val currentState = _filterState.value ?: return

        _filterState.value = currentState.copy(
            selectedHallIds = emptyList(),
            selectedEntityIds = emptyList()
        )
        setSelectedGMHallPlanSearchFilters.writeSelectedIds(emptyList(), FilterItemType.HALL)
        setSelectedGMHallPlanSearchFilters.writeSelectedIds(emptyList(), FilterItemType.ENTITY)
    }

    override fun handleEvent(event: FilterEvent) {
        when (event) {
            is FilterEvent.FilterClickEvent -> toggleFilter(event.itemId, event.itemType)
            FilterEvent.ResetAllFiltersEvent -> clearFilters()
        }
    }
}
