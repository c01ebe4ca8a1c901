/*
 * Sends a command to display permissions, carrying the view model's current permissionGroup value
 * at send time.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general

import app.debugmenu.state.DebugMenuCommand

public suspend fun DebugMenuViewModel.sendPermissionGroupEvent() {
    eventChannel.send(DebugMenuCommand.OnDisplayPermissionsClicked(permissionGroup))
}
