/*
 * Coroutine block for one group that works like the MapMarker version. It keeps only MapMarker2
 * elements and passes them, with the callback, to addMarkers under the markerManager receiver.
 */
package app.solrarix

import app.taltetra.MapMarker2
import app.taltetra.MarkerGroup
import app.taltetra.MapMarkerOptions
import com.google.android.gms.maps.model.Marker as MarkerHandle
import kotlinx.coroutines.CoroutineScope

/** Coroutine block that adds the [MapMarker2] markers of the given marker group. */
class AddMarkersSecondaryCoroutine(
    private val markerManager: MarkerManager,
    private val group: MarkerGroup,
    private val callback: suspend (MapMarkerOptions, MarkerHandle, Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Anything that is not a MapMarker2 is skipped here. If the group holds none, addMarkers
        // gets an empty list.
        val markers = group.markers.filterIsInstance<MapMarker2>()
        with(markerManager) {
            group.addMarkers(
            markers,
            callback
        )
        }
    }
}
