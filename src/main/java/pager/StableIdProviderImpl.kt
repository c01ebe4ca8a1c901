/*
 * Gives each page position a Long id on first request and keeps it until reset; every issued id is
 * recorded so hasItemId can check it.
 */
package pager

import javax.inject.Inject

internal class StableIdProviderImpl @Inject constructor() : PageItemIdHandler {

    private val positionToIdMap: MutableMap<Int, Long> = mutableMapOf()
    private val issuedIds: MutableSet<Long> = mutableSetOf()
    private var nextId = 0L

    /**
     * nextId is not cleared, so ids issued after a reset never repeat earlier ones.
     */
    override fun reset() {
        positionToIdMap.clear()
        issuedIds.clear()
    }

    override fun hasItemId(itemId: Long): Boolean = itemId in issuedIds

    override fun getItemId(position: Int): Long = positionToIdMap.getOrPut(position) {
        issuedIds += nextId
        nextId++
    }
}
