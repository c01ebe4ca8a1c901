/*
 * Turns CommunicationCenterAction events into refresh signals and exposes dashboard state to the
 * fragment. handleEvent maps InvalidateData to a Unit emission on events. No method in this class
 * writes to state, so uiState keeps the default state.
 */
package app.dashboard

import androidx.lifecycle.viewModelScope
import app.viewmodel2.BaseViewModel
import communication.dashboard.CommunicationCenterAction
import communication.dashboard.CommunicationCenterDashboardState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CommunicationCenterDashboardViewModel @Inject constructor() :
    BaseViewModel<CommunicationCenterAction>() {
    private val state = MutableStateFlow(CommunicationCenterDashboardState())
    /**
     * Sharing stays active for 5000 ms after the last collector leaves, so a brief gap in
     * collection does not restart it.
     */
    val uiState = state.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = CommunicationCenterDashboardState()
    )

    // Emits whenever the dashboard data has been invalidated
    val events = MutableSharedFlow<Unit>()

    private fun invalidateData() {
        // With no replay and no collectors, emit returns at once and the signal is dropped.
        viewModelScope.launch {
            events.emit(Unit)
        }
    }

    override fun handleEvent(event: CommunicationCenterAction) {
        when (event) {
            CommunicationCenterAction.InvalidateData -> invalidateData()
        }
    }
}
