/*
 * Marker options with text, optional icon, selection flag and border tint; equality still compares
 * only class and tag.
 */
package app.taltetra

import com.google.android.gms.maps.model.LatLng

class MapMarker2(
    mapMarkerTag: MapMarkerTag,
    val text: String,
    val mapIcon: MapIcon? = null,
    val isSelected: Boolean = false,
    val borderTintColor: String?,
    position: LatLng,
    zIndex: Float,
    priority: Double = 0.0
) : MapMarkerOptions(mapMarkerTag, position, zIndex, priority)
