/*
 * Runs the location picker screen: onEvent sends each action either to a search or to recording
 * the picked location. A search collects the interactor's flow in viewModelScope, rebuilds the row
 * list from each emission and publishes a new state copy. Every change first replaces the private
 * state field and then pushes it to stateLiveData, so stateView observers get the latest copy. The
 * companion factory lets a ViewModelProvider build this class through an injected AssistedFactory.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.extensions.isNotNullOrBlank
import app.locations.LoadLocationsInteractor
import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import de.elmenex.messeapp.core.legacy.tools.ActionType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PickLocationListViewModel(
    private val loadLocationsInteractor: LoadLocationsInteractor,
    val selectedLocation: Location?
) : ViewModel() {

    /**
     * Single source of truth; stateLiveData only mirrors it after each change.
     */
    private var state: PickLocationListState = PickLocationListState()
    private var loadJob: Job? = null

    private val stateLiveData: MutableLiveData<PickLocationListState> = MutableLiveData(state)
    val stateView: LiveData<PickLocationListState> = stateLiveData

    private fun loadLocations(query: String?) {
        // Cancelling first stops an older, slower query from overwriting newer results.
        loadJob?.cancel()
        loadJob = loadLocationsInteractor.execute(query).onEach { dataState ->
            state.appendDataStateDialog(dataState.message)

            if (selectedLocation?.actionParam != null) {
                selectedLocation.actionType
                ActionType.Companion
            }

            // A null data list gives an empty list, so the title row can still be added.
            val items: MutableList<LocationListItem> = dataState.data?.toMutableList() ?: mutableListOf()

            if (!query.isNullOrBlank()) {
                // Queries longer than 100 characters are cut and end with an ellipsis
                val shortened = query.take(100)
                // A 150-character query gives 100 characters from take, then 99 plus an ellipsis,
                // so 100 in total; a query of exactly 100 characters stays unchanged.
                val title = if (shortened.length < query.length) shortened.dropLast(1) + "\u2026" else shortened
                items.add(TitleLocationItem(title))
            }

            // pickedLocation is kept, and only the loading flag and the rows change.
            state = state.copy(isLoading = dataState.isLoading, queriedLocations = items)
            stateLiveData.value = state
        }.launchIn(viewModelScope)
    }

    private fun updatePickedLocation(location: Location?) {
        state = state.copy(pickedLocation = location)
        stateLiveData.value = state
    }

    fun onEvent(event: PickerAction) {
        when (event) {
            is PickerAction.LoadLocations -> loadLocations(event.filter?.trim())
            is PickerAction.PickLocation -> updatePickedLocation(event.location)
        }
    }

    companion object {
        fun provideFactory(
            assistedFactory: AssistedFactory,
            selectedLocation:  Location?
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Returns the assisted factory's instance whatever modelClass is requested.
                    return assistedFactory.create(selectedLocation) as T
                }
            }
        }
    }

    interface AssistedFactory {
        fun create(selectedLocation: Location?): PickLocationListViewModel
    }
}
