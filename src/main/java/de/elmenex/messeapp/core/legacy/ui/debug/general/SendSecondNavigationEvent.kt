/*
 * Queues the secondary-action command on the view model's event channel, suspending while the
 * channel cannot take it.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general

import app.debugmenu.state.DebugMenuCommand

public suspend fun DebugMenuViewModel.sendSecondNavigationEvent() {
    eventChannel.send(DebugMenuCommand.OnSecondaryAction)
}
