/*
 * Turns permission UI events into either held state or one-shot side effects, with onEvent as the
 * only entry point. The current item and permission type live in state flows that start as null
 * and keep their last value for any later collector. Navigation, settings, more-info and snackbar
 * requests instead go through a buffered channel exposed as effects. Each effect-sending handler
 * launches in viewModelScope, so onEvent returns before the effect is actually sent.
 */
package permission.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import app.viewmodel2.BaseViewModel
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import permission.state.PermissionEvent
import permission.state.PermissionSideEffect

class PermissionCoordinatorViewModel @Inject constructor() : BaseViewModel<PermissionEvent>() {

    /**
     * Buffered, so sends do not suspend while no collector is attached; receiveAsFlow hands each
     * effect to a single collector exactly once, so a new collector is not replayed old effects
     * the way the state flows are.
     */
    private val effectChannel = Channel<PermissionSideEffect>(Channel.BUFFERED)
    val effects = effectChannel.receiveAsFlow()

    /**
     * Stays null until the first UpdateCurrentPermission event, so collectors must handle the null
     * case.
     */
    private val itemState = MutableStateFlow<PermissionCoordinatorItem?>(null)
    val item = itemState.asStateFlow()

    /**
     * Null until a PermissionAllowed event sets it; setting the same type again emits nothing new,
     * because StateFlow skips values equal to the current one.
     */
    private val typeState = MutableStateFlow<PermissionType?>(null)
    val type = typeState.asStateFlow()

    private fun handleDismissDialog() =
        viewModelScope.launch { effectChannel.send(PermissionSideEffect.NavigateBack) }

    private fun handleOnSettingsAllowedClicked() =
        viewModelScope.launch { effectChannel.send(PermissionSideEffect.OpenSettings) }

    private fun setPermissionType(permissionType: PermissionType) {
        typeState.update { permissionType }
    }

    private fun updateItem(permissionType: PermissionType, cancelable: Boolean) {
        itemState.update { PermissionCoordinatorItem(permissionType, cancelable) }
    }

    private fun onShowMoreButtonClicked(permissionType: PermissionType) =
        viewModelScope.launch {
            effectChannel.send(
                PermissionSideEffect.OnShowMoreButtonClicked(
                    permissionType = permissionType
                )
            )
        }

    /**
     * The click callback travels inside the effect, so whichever collector shows the snackbar is
     * the one that must invoke it.
     */
    private fun showSnackbar(
        @StringRes messageRes: Int,
        @StringRes actionTextRes: Int,
        onActionClick: () -> Unit
    ) = viewModelScope.launch {
        effectChannel.send(
            PermissionSideEffect.ShowSnackbar(
                messageRes,
                actionTextRes,
                onActionClick
            )
        )
    }

    /**
     * Events that carry data either overwrite state or are forwarded inside an effect, while the
     * two object events only emit effects.
     */
    override fun onEvent(event: PermissionEvent) {
        when (event) {
            PermissionEvent.Cancelled -> handleOnSettingsAllowedClicked()
            PermissionEvent.Dismissed -> handleDismissDialog()
            is PermissionEvent.PermissionAllowed -> setPermissionType(event.permissionType)
            is PermissionEvent.OnShowMoreButtonClicked -> onShowMoreButtonClicked(event.permissionType)
            is PermissionEvent.ShowSnackbar -> showSnackbar(
                event.message,
                event.actionText,
                event.onActionClick
            )

            is PermissionEvent.UpdateCurrentPermission -> updateItem(event.permissionType, event.cancelable)
        }
    }
}
