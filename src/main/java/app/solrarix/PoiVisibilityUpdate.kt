package app.solrarix

import app.taltetra.MapMarkerOptions
import app.taltetra.Poi
import com.google.android.gms.maps.model.Marker as MarkerHandle

/** Raises the marker's z-index while the POI is visible and hides the marker when it is not visible. */
internal class PoiVisibilityUpdate(private val poi: Poi) : suspend (MapMarkerOptions, MarkerHandle, Boolean) -> Unit {
    override suspend fun invoke(options: MapMarkerOptions, marker: MarkerHandle, visible: Boolean) {
        // Visible POIs draw at z-index 90 and others at 60, bracketing the 70–80 range used by
        // PoiAltVisibilityUpdate.
        if (poi.isVisible) {
            marker.setZIndex(90f)
        } else {
            marker.setZIndex(60f)
        }

        if (!visible) {
            marker.setAlpha(0f)
        }
    }
}
