/*
 * Adds a group's map markers in one batch through the marker manager and passes the supplied
 * suspend callback along.
 */
package app.solrarix

import app.taltetra.MapMarker
import app.taltetra.MarkerGroup
import app.taltetra.MapMarkerOptions
import com.google.android.gms.maps.model.Marker

class MarkerBatchAdder(
    private val markerManager: MarkerManager,
    private val group: MarkerGroup,
    private val callback: suspend (MapMarkerOptions, Marker, Boolean) -> Unit
) {
    suspend fun addBatch() {
        // Only MapMarker entries are kept, so other kinds of entry in the group are dropped before
        // adding.
        val markers = group.markers.filterIsInstance<MapMarker>()
        // addMarkers is called with markerManager as the scope receiver.
        with(markerManager) { group.addMarkers(markers, callback) }
    }
}
