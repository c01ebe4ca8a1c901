package app.taltetra

import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject
import s5.b_2
import s5.k

sealed class GeoPointMarker<P> constructor(
    geoJsonFeature: b_2, geoJsonProperties: JSONObject
) : GeoFeature<P>(geoJsonFeature, geoJsonProperties) {

    /**
     * Computed on first read of position, so a feature whose geometry is not k throws only then,
     * not at construction.
     */
    private val lazyPosition: Lazy<LatLng> = lazy {
        fun toLatLng(geoJsonFeature: b_2): LatLng {
            val geoJsonGeometry = geoJsonFeature.a()
            if (geoJsonGeometry is k) {
                return geoJsonGeometry.e()
            } else {
                throw IllegalStateException("markers must have a GeoJsonPoint")
            }
        }

        toLatLng(geoJsonFeature)
    }

    val position: LatLng
        get() = lazyPosition.value
}
