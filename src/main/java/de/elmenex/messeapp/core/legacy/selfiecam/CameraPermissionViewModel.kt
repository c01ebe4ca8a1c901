/*
 * Turns permission events into permission states sent through a buffered channel that the UI reads
 * as a flow. A dismissed permission is reported as granted. A denial carries a request built by
 * the injected factory for the denied permission type.
 */
package de.elmenex.messeapp.core.legacy.selfiecam

import androidx.lifecycle.viewModelScope
import app.permission.PermissionRequestFactory
import app.viewmodel2.BaseViewModel
import camera.permission.PermissionEvent
import camera.permission.PermissionState
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CameraPermissionViewModel @Inject constructor(
    permissionTypeToCameraPermissionErrorMapper: PermissionRequestFactory
) : BaseViewModel<PermissionEvent>() {
    private val permissionTypeMapper = permissionTypeToCameraPermissionErrorMapper

    /**
     * receiveAsFlow hands each sent state to only one collector, and the buffer holds states sent
     * while none is collecting.
     */
    private val eventChannel = Channel<PermissionState>(Channel.BUFFERED)
    val eventFlow = eventChannel.receiveAsFlow()

    private fun handleOnPermissionDenied(permissionType: PermissionType) = viewModelScope.launch {
        eventChannel.send(
            PermissionState.PermissionDenied(
                permissionTypeMapper.createRequest(permissionType)
            )
        )
    }

    private fun handlePermissionsRequested() = viewModelScope.launch {
        eventChannel.send(PermissionState.PermissionGranted)
    }

    override fun onEvent(event: PermissionEvent) {
        when (event) {
            // Dismissal leads to PermissionGranted, not to a denied state.
            PermissionEvent.OnPermissionDismissed -> handlePermissionsRequested()
            is PermissionEvent.OnPermissionDenied -> handleOnPermissionDenied(event.permissionType)
        }
    }
}
