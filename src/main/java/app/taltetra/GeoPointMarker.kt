package app.taltetra

import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject
import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonPoint

sealed class GeoPointMarker<P> constructor(
    geoJsonFeature: GeoJsonFeature, geoJsonProperties: JSONObject
) : GeoFeature<P>(geoJsonFeature, geoJsonProperties) {

    /**
     * Computed on first read of position, so a feature whose geometry is not a GeoJsonPoint throws only then,
     * not at construction.
     */
    private val lazyPosition: Lazy<LatLng> = lazy {
        fun toLatLng(geoJsonFeature: GeoJsonFeature): LatLng {
            val geoJsonGeometry = geoJsonFeature.geometry
            if (geoJsonGeometry is GeoJsonPoint) {
                return geoJsonGeometry.coordinates
            } else {
                throw IllegalStateException("markers must have a GeoJsonPoint")
            }
        }

        toLatLng(geoJsonFeature)
    }

    val position: LatLng
        get() = lazyPosition.value
}
