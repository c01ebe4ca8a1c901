/*
 * Navigation events for the permission flow; CloseScreen is its only case.
 */
package permission.state

sealed class PermissionNavigationEvent {
    object CloseScreen : PermissionNavigationEvent()
}
