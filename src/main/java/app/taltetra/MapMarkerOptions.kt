/*
 * Base data for one map marker. Equality and hashing use only runtime class and tag, so a set
 * keeps one marker per tag and class, whatever its position, zIndex or priority.
 */
package app.taltetra

import com.google.android.gms.maps.model.LatLng

sealed class MapMarkerOptions(
    val tag: MapMarkerTag,
    val position: LatLng,
    val zIndex: Float,
    val priority: Double
) {
    var width: Int = 0
    var height: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MapMarkerOptions

        if (tag != other.tag) return false

        return true
    }

    override fun hashCode(): Int = tag.hashCode()
}
