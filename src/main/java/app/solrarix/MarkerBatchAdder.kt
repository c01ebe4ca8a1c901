package app.solrarix

import app.taltetra.MapMarker
import app.taltetra.MarkerGroup

class MarkerBatchAdder(
    private val markerManager: MarkerManager,
    private val group: MarkerGroup,
    private val callback: Function4<*, *, *, *, *>
) {
    suspend fun addBatch() {
        // Group entries that are not MapMarker are dropped and never reach addMarkers.
        val markers = group.markers.filterIsInstance<MapMarker>()
        with(markerManager) { group.addMarkers(markers, callback) }
    }
}
