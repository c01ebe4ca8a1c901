/*
 * Closed set of events in the permission flow; because the class is sealed, a when over it can
 * cover every case without an else branch.
 */
package permission.state

import androidx.annotation.StringRes
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType

sealed class PermissionEvent {
    data class PermissionAllowed(val permissionType: PermissionType) : PermissionEvent()
    data class UpdateCurrentPermission(val permissionType: PermissionType, val cancelable: Boolean) : PermissionEvent()
    data class OnShowMoreButtonClicked(val permissionType: PermissionType) : PermissionEvent()
    data class ShowSnackbar(@param:StringRes val message: Int, @param:StringRes val actionText: Int, val onActionClick: () -> Unit) : PermissionEvent()
    object Cancelled : PermissionEvent()
    object Dismissed : PermissionEvent()
}
