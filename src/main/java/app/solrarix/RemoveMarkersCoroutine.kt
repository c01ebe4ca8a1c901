package app.solrarix

import app.taltetra.MapMarker2
import app.taltetra.MarkerGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine block to remove the [MapMarker2] markers of each group on the main dispatcher.
 */
internal class RemoveMarkersCoroutine(private val markers: Iterable<MarkerGroup>, private val manager: MarkerManager)
    : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        for (group in markers) {
            // Each group is removed on the main thread, and the next group starts only after the
            // previous removal returns.
            withContext(Dispatchers.Main) {
                RemoveMarkersForCoroutine(manager, group).run()
            }
        }
    }

}
