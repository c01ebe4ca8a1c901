/*
 * A titled button whose click runs the given callback.
 */
package app.debugmenu.state

data class NavigationButtonItem(val title: String, val onClick: () -> Unit)
