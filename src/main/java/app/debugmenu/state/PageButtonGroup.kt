/*
 * Groups page buttons under one shared section title.
 */
package app.debugmenu.state

data class PageButtonGroup(val title: String, val items: List<PageButtonItem>)
