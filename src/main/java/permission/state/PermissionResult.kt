/*
 * Four fixed outcome values for the permission flow.
 */
package permission.state

enum class PermissionResult {
    SUCCESS, SHOW_WARNING, DENIED, SHOULD_SHOW_BACKGROUND_LOCATION
}
