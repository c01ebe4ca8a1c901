package app.taltetra

import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject
import s5.b_2
import s5.e
import s5.i
import s5.m

/**
 * Abstrakte Basisklasse für ein einzelnes Polygon in einer Polygon-Gruppe, wie identity.B.
 * [StandFeature] u.v.m.
 */
sealed class PolygonFeature<out P>(
    geoJsonFeature: b_2,
    geoJsonProperties: JSONObject
) : GeoFeature<P>(geoJsonFeature, geoJsonProperties) {

    /**
     * Coordinates are computed only on the first read of polygonCoordinates, then reused.
     */
    private val polygonPoints = lazy {
        buildCoordinates(geoJsonFeature)
    }

    val polygonCoordinates: List<List<LatLng>> by polygonPoints

    companion object {

        private fun buildCoordinates(geoJsonFeature: b_2): List<List<LatLng>> {
            val geoJsonGeometry = geoJsonFeature.a()
            when (geoJsonGeometry) {
                is i -> {
                    val points = arrayListOf<List<LatLng>>()
                    // For i, the rings of every contained m are appended, giving one list entry
                    // per ring.
                    geoJsonGeometry.f().forEach { geoJsonPolygon: m ->
                        points.addAll(geoJsonPolygon.d())
                    }
                    return points
                }
                is m -> {
                    // For m, all rings are joined into one point list, so the result has exactly
                    // one entry.
                    val points = geoJsonGeometry.d()
                    return listOf(points.flatten())
                }
                is e -> {
                    // For e, its point list becomes the only entry.
                    val points = geoJsonGeometry.e()
                    return listOf(points)
                }
            }
            // Any other geometry yields no coordinates at all.
            return emptyList()
        }
    }
}
