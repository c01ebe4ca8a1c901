/*
 * Coroutine block that adds the MapMarker elements of one group. The group and its filtered
 * markers, with the callback, go to addMarkers, called with the markerManager as implicit
 * receiver.
 */
package app.solrarix

import app.taltetra.MapMarker
import app.taltetra.MarkerGroup
import app.taltetra.MapMarkerOptions
import com.google.android.gms.maps.model.Marker as MarkerHandle
import kotlinx.coroutines.CoroutineScope

/** Coroutine block that adds the [MapMarker] markers of the given marker group. */
class AddMarkersCoroutine(
    private val markerManager: MarkerManager,
    private val group: MarkerGroup,
    private val callback: suspend (MapMarkerOptions, MarkerHandle, Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(markerManager) {
            // Filtering drops elements of any other type. The callback is passed on unchanged and
            // gets the options, handle and visibility flag that addMarkers supplies.
            group.addMarkers(
            group.markers.filterIsInstance<MapMarker>(),
            callback
        )
        }
    }
}
