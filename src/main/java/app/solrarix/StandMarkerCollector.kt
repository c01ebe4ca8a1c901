package app.solrarix

import app.taltetra.MapMarkerOptions
import com.google.android.gms.maps.model.Marker as MarkerHandle

/**
 * Collects each stand marker it is called with into the given list.
 */
internal class StandMarkerCollector(
    private val markers: MutableList<MarkerHandle>
) : suspend (MapMarkerOptions, MarkerHandle, Boolean) -> Unit {
    override suspend fun invoke(options: MapMarkerOptions, marker: MarkerHandle, visible: Boolean) {
        // Options and visibility are ignored; every marker is appended, duplicates included.
        markers.add(marker)
    }
}
