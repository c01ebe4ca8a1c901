package app.solrarix

import app.taltetra.MapMarkerOptions
import app.taltetra.Poi
import com.google.android.gms.maps.model.Marker as MarkerHandle

/**
 * Same as [PoiVisibilityUpdate], but with a narrower range of z-index values and without hiding
 * the marker.
 */
internal class PoiAltVisibilityUpdate(private val poi: Poi) : suspend (MapMarkerOptions, MarkerHandle, Boolean) -> Unit {
    override suspend fun invoke(options: MapMarkerOptions, marker: MarkerHandle, visible: Boolean) {
        // Z-index stays within 70–80, and the marker's alpha is never touched whatever the visible
        // flag says.
        if (poi.isVisible) {
            marker.setZIndex(80f)
        } else {
            marker.setZIndex(70f)
        }
    }
}
