/*
 * Dispatches a debug menu event to the matching view-model handler by its subtype, and
 * OnInputChanged forwards both the initial and the changed value.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general

import app.debugmenu.state.DebugMenuEvent

public suspend fun DebugMenuViewModel.handleDebugEvent(debugEvent: DebugMenuEvent) {
    when (debugEvent) {
        DebugMenuEvent.OnNone -> handleNoneEvent()
        is DebugMenuEvent.OnSwitchClicked ->
            onSwitchItemClicked(debugEvent.item)
        is DebugMenuEvent.OnInputChanged ->
            onInputChanged(
                debugEvent.editableItem,
                debugEvent.initialValue,
                debugEvent.changedValue
            )
    }
}
