/*
 * Describes a link as an action type string plus its parameter string.
 */
package app.res

data class PermissionScreenLinkConfig(
    val actionType: String,
    val actionParam: String
)
