/*
 * Broadcasts sets of changed ids to observers, which filter for the ids they care about. Emissions
 * are not replayed, so only collectors that are already subscribed receive them.
 */
package app.result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class RefreshTrigger {
    private val changes = MutableSharedFlow<Set<String>>(
        replay = 0,
        extraBufferCapacity = 1
    )

    fun observe(id: String): Flow<Unit> {
        return observe(setOf(id)).map { }
    }

    fun observe(ids: Set<String>): Flow<Set<String>> {
        return changes.filter { changedId: Set<String> ->
            changedId.any { ids.contains(it) }
        }
    }

    fun observeAny(): Flow<Unit> {
        return changes.map { }
    }

    fun trigger(id: String) {
        trigger(setOf(id))
    }

    fun trigger(ids: Set<String>) {
        if (ids.isNotEmpty()) {
            changes.tryEmit(ids)
        }
    }

    /**
     * The empty set reaches observeAny collectors but never an id-based observer, because any() on
     * an empty set is false.
     */
    fun clear() {
        changes.tryEmit(emptySet())
    }
}
