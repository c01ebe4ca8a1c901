/*
 * Defines the debug menu's commands: two parameterless actions, opening the geofence menu, and
 * showing a given list of permission coordinator items.
 */
package app.debugmenu.state

import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem

sealed class DebugMenuCommand {
    object OnPrimaryAction : DebugMenuCommand()
    object OnSecondaryAction : DebugMenuCommand()
    /** Opens the geofence and local-notification debug menu (GeneralDebugMenuDirections.toDebugMenu). */
    object OnGeofenceDebugMenuClicked : DebugMenuCommand()
    data class OnDisplayPermissionsClicked(val permissions: List<PermissionCoordinatorItem>) : DebugMenuCommand()
}
