package app.solrarix

import app.taltetra.MapMarker2
import app.taltetra.MarkerGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine block to remove the [MapMarker2] markers of each group on the main dispatcher.
 */
class RemoveMarkersCoroutine(
    private val groups: Iterable<MarkerGroup>,
    private val manager: MarkerManager
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each group gets its own switch to Dispatchers.Main, so removals run on the main thread
        // one group at a time.
        groups.forEach { container ->
            withContext(Dispatchers.Main) {
                manager.removeMarkers(container, container.markers.filterIsInstance<MapMarker2>())
            }
        }
    }
}
