package app.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.selects.select

// Emits the results of the deferreds in the order in which they complete.
fun <V, T: Deferred<V>> CoroutineScope.awaitChannel(list: List<T>): ReceiveChannel<V> = produce {
    // The set lets finished deferreds be removed, and an empty list closes the channel at once.
    val set = list.toMutableSet()
    while (set.any()) {
        send(selectAndRemove(set))
    }
}

// Awaits whichever deferred completes first, removes it from the set and returns its value.
private suspend fun <V, T: Deferred<V>> selectAndRemove(set: MutableSet<T>): V {
    var selected: T? = null
    // Only the deferred that won this select is removed; the rest are awaited again next round.
    return select<V> {
        set.forEach { deferred ->
            deferred.onAwait {
                selected = deferred
                it
            }
        }
    }.also {
        selected?.let { set.remove(it) }
    }
}
