/*
 * Either no warning, or a new value for whether to show the rationale warning.
 */
package permission.state

sealed class PermissionWarningUpdate {
    object NoWarning : PermissionWarningUpdate()
    data class UpdateShouldShowRationalWarningMessage(val shouldShowRationalWarningMessage: Boolean) : PermissionWarningUpdate()
}
