/*
 * Marker class for the footer row appended after each schedule list.
 */
package app.routing2

class ListFooterItem
