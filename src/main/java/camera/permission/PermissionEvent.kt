/*
 * Permission events: a dismissal that carries no data, or the denial of a given PermissionType.
 */
package camera.permission

import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType

sealed interface PermissionEvent {

    object OnPermissionDismissed : PermissionEvent

    data class OnPermissionDenied(val permissionType: PermissionType) : PermissionEvent
}
