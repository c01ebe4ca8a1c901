/*
 * Tracks whether the permission rationale warning should be shown, and emits a close-screen
 * navigation event when there is no warning. The flag is held in a private state flow that is read
 * synchronously through isRationaleShown, while navigation goes through a buffered channel
 * consumed as effects.
 */
package permission.viewmodel

import androidx.lifecycle.viewModelScope
import app.viewmodel2.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import permission.state.PermissionNavigationEvent
import permission.state.PermissionWarningUpdate

class PermissionHandlingViewModel @Inject constructor() : BaseViewModel<PermissionWarningUpdate>() {

    /**
     * The getter reads rationaleState on each access, so it works despite being declared above
     * that field and always reflects the latest update; it is false until an
     * UpdateShouldShowRationalWarningMessage event arrives.
     */
    val isRationaleShown: Boolean
        get() = rationaleState.value

    private val rationaleState = MutableStateFlow(false)

    /**
     * Buffered, so CloseScreen is kept until the screen collects effects; each event reaches only
     * one collector.
     */
    private val effectChannel = Channel<PermissionNavigationEvent>(Channel.BUFFERED)
    val effects = effectChannel.receiveAsFlow()

    private fun navigateToNextScreen() = viewModelScope.launch {
        effectChannel.send(PermissionNavigationEvent.CloseScreen)
    }

    private fun setShouldShowRationale(shouldShowRationMessage: Boolean) {
        rationaleState.update { shouldShowRationMessage }
    }

    override fun onEvent(event: PermissionWarningUpdate) {
        when (event) {
            PermissionWarningUpdate.NoWarning -> navigateToNextScreen()
            is PermissionWarningUpdate.UpdateShouldShowRationalWarningMessage -> setShouldShowRationale(event.shouldShowRationalWarningMessage)
        }
    }
}
