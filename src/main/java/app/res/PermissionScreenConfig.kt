/*
 * Pairs the optional privacy and more-info link configs of a permission screen.
 */
package app.res

data class PermissionScreenConfig(
    val privacyLink: PermissionScreenLinkConfig?,
    val moreInfoLink: PermissionScreenLinkConfig?
)
