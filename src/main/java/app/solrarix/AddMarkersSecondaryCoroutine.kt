package app.solrarix

import app.taltetra.MapMarker2
import app.taltetra.MarkerGroup
import app.taltetra.MapMarkerOptions
import app.maps.MarkerHandle
import kotlinx.coroutines.CoroutineScope

/** Coroutine block that adds the [MapMarker2] markers of the given marker group. */
class AddMarkersSecondaryCoroutine(
    private val markerManager: MarkerManager,
    private val group: MarkerGroup,
    private val callback: suspend (MapMarkerOptions, MarkerHandle, Boolean) -> Unit
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only MapMarker2 entries are added, the same type RemoveMarkersCoroutine removes;
        // MapMarker entries in the group are skipped.
        val markers = group.markers.filterIsInstance<MapMarker2>()
        markerManager.addMarkers(
            group,
            markers,
            callback
        )
    }
}
