/*
 * Sealed set of side effects in the permission flow; unlike PermissionEvent.ShowSnackbar, this
 * snackbar's message and action keys carry no @StringRes annotation.
 */
package permission.state

import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType

sealed class PermissionSideEffect {
    data class ShowSnackbar(val messageKey: Int, val actionKey: Int, val onActionClick: () -> Unit) : PermissionSideEffect()
    data class OnShowMoreButtonClicked(val permissionType: PermissionType) : PermissionSideEffect()
    object NavigateBack : PermissionSideEffect()
    object OpenSettings : PermissionSideEffect()
}
