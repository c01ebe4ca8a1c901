/*
 * Defines debug menu events: a no-op event, an edit of an AvailabilityPresenter field carrying its
 * initial and changed text, and a switch click.
 */
package app.debugmenu.state

import de.elmenex.messeapp.core.legacy.ui.debug.general.GeneralDebugItems.AvailabilityPresenter

sealed interface DebugMenuEvent {
    object OnNone : DebugMenuEvent

    data class OnInputChanged(val editableItem: AvailabilityPresenter,
                              val initialValue: String,
                              val changedValue: String
    ) : DebugMenuEvent

    data class OnSwitchClicked(val item: SwitchButtonItem) : DebugMenuEvent
}
