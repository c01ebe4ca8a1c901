/*
 * Holds one page of grouped match items, with an unviewed count, the page number and whether a
 * next page exists.
 */
package app.backend

import app.listitem.GroupedItem

class MatchItemsPage(
    val matchItems: List<GroupedItem<*>>,
    val unviewedCount: Int,
    val page: Int,
    val hasNextPage: Boolean) {



}
