/*
 * Adds an icon and an optional title to the options MapMarkerOptions holds; priority defaults to
 * 0.0.
 */
package app.taltetra

import com.google.android.gms.maps.model.LatLng

class MapMarker(
    mapMarkerTag: MapMarkerTag,
    mapIcon: MapIcon,
    position: LatLng,
    zIndex: Float,
    title: String? = null,
    priority: Double = 0.0,
) : MapMarkerOptions(
    mapMarkerTag, position, zIndex, priority,
) {
	
    val icon: MapIcon = mapIcon
	
    val title: String? = title
}
