package app.solrarix

import app.taltetra.MarkerGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RemoveMarkersCoroutine(private val markers: Iterable<MarkerGroup>, private val manager: MapMarkerManager) {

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
