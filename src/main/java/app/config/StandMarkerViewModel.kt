/*
 * Holds the hall-plan marker display state and switches the stand marker name mode on toggle
 * events. The initial mode is read once from the loader when the view model is constructed. Each
 * toggle computes the next mode from the current LiveData value, saves it through the writer and
 * then posts the new state.
 */
package app.config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.solrarix.options.NameDisplayMode
import app.solrarix.settings.MarkerVisibilityLoader
import app.solrarix.settings.MarkerVisibilityWriter
import app.viewmodel2.BaseViewModel
import solrarix.GmHallPlanOptionsState
import solrarix.MarkerToggleEvent
import javax.inject.Inject

class StandMarkerViewModel @Inject constructor(
    private val setStandMarkerVisibility: MarkerVisibilityWriter,
    getStandMarkerVisibility: MarkerVisibilityLoader
): BaseViewModel<MarkerToggleEvent>() {

    private val state = MutableLiveData(
        GmHallPlanOptionsState(
            standMarkerVisibility = getStandMarkerVisibility.markerVisibility
        )
    )

    fun getState(): LiveData<GmHallPlanOptionsState> = state

    override fun onEvent(event: MarkerToggleEvent) {
        when (event) {
            MarkerToggleEvent.ToggleStandLabelMarkersEvent -> toggleName()
            MarkerToggleEvent.ToggleExhibitorNameMarkersEvent -> toggleAlternativeName()
        }
    }

    /**
     * NONE or NAME go to ALTERNATIVE_NAME, and ALTERNATIVE_NAME goes to NONE. Starting from NAME,
     * two presses give ALTERNATIVE_NAME and then NONE.
     */
    private fun toggleAlternativeName() {
        val currentState = state.value ?: return
        val newMode = when (currentState.standMarkerVisibility) {
            NameDisplayMode.NONE -> NameDisplayMode.ALTERNATIVE_NAME
            NameDisplayMode.NAME -> NameDisplayMode.ALTERNATIVE_NAME
            NameDisplayMode.ALTERNATIVE_NAME -> NameDisplayMode.NONE
        }

        setStandMarkerVisibility.setMarkerVisibility(newMode)
        // postValue applies the new value later on the main thread, so state.value keeps returning
        // the old mode until then.
        state.postValue(currentState.copy(standMarkerVisibility = newMode))
    }

    /**
     * NONE or ALTERNATIVE_NAME go to NAME, and NAME goes to NONE. A null state value makes the
     * toggle do nothing, with nothing saved.
     */
    private fun toggleName() {
        val currentState = state.value ?: return
        val newMode = when (currentState.standMarkerVisibility) {
            NameDisplayMode.NONE -> NameDisplayMode.NAME
            NameDisplayMode.NAME -> NameDisplayMode.NONE
            NameDisplayMode.ALTERNATIVE_NAME -> NameDisplayMode.NAME
        }

        setStandMarkerVisibility.setMarkerVisibility(newMode)
        state.postValue(currentState.copy(standMarkerVisibility = newMode))
    }

}
