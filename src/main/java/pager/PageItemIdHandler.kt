/*
 * Contract for mapping pager positions to item ids, with reset.
 */
package pager

interface PageItemIdHandler {
	fun reset()
	fun getItemId(position: Int): Long
	fun hasItemId(itemId: Long): Boolean
}
