/*
 * Holds one read-only title and value pair for display.
 */
package app.debugmenu.state

data class AppStateItem(val title: String, val value: String)
