/*
 * Adds markers for several groups from a coroutine. Groups are handled one at a time, in the
 * iterable's order, and each group gets the same callback through the manager's addMarkers.
 */
package app.solrarix

import app.taltetra.MapMarker
import app.taltetra.MarkerGroup
import app.taltetra.MapMarkerOptions
import com.google.android.gms.maps.model.Marker as MarkerHandle
import kotlinx.coroutines.CoroutineScope

/**
 * Adds the [MapMarker] markers of every group, one group after another.
 */
class AddMarkersBatchCoroutine(
    private val markerGroups: Iterable<MarkerGroup>,
    private val manager: MarkerManager,
    private val callback: suspend (MapMarkerOptions, MarkerHandle, Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        markerGroups.forEach {
            // Keeps only the MapMarker elements. A group with none still gets an addMarkers call,
            // with an empty list.
            val markers = it.markers.filterIsInstance<MapMarker>()
            with(manager) { it.addMarkers(markers, callback) }
        }
    }
}
