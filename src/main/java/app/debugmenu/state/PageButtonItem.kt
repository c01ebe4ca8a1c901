/*
 * A titled page button with an optional icon resource and a click callback.
 */
package app.debugmenu.state

data class PageButtonItem(val title: String, val iconResId: Int?, val onClick: () -> Unit)
