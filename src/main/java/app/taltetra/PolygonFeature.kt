package app.taltetra

import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject
import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonLineString
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon
import com.google.maps.android.data.geojson.GeoJsonPolygon

/**
 * Abstrakte Basisklasse für ein einzelnes Polygon in einer Polygon-Gruppe, wie identity.B.
 * [StandFeature] u.v.m.
 */
sealed class PolygonFeature<out P>(
    geoJsonFeature: GeoJsonFeature,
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

        private fun buildCoordinates(geoJsonFeature: GeoJsonFeature): List<List<LatLng>> {
            val geoJsonGeometry = geoJsonFeature.geometry
            when (geoJsonGeometry) {
                is GeoJsonMultiPolygon -> {
                    val points = arrayListOf<List<LatLng>>()
                    // For a GeoJsonMultiPolygon, the rings of every contained GeoJsonPolygon are appended, giving one list entry
                    // per ring.
                    geoJsonGeometry.polygons.forEach { geoJsonPolygon: GeoJsonPolygon ->
                        points.addAll(geoJsonPolygon.coordinates)
                    }
                    return points
                }
                is GeoJsonPolygon -> {
                    // For a GeoJsonPolygon, all rings are joined into one point list, so the result has exactly
                    // one entry.
                    val points = geoJsonGeometry.coordinates
                    return listOf(points.flatten())
                }
                is GeoJsonLineString -> {
                    // For a GeoJsonLineString, its point list becomes the only entry.
                    val points = geoJsonGeometry.coordinates
                    return listOf(points)
                }
            }
            // Any other geometry yields no coordinates at all.
            return emptyList()
        }
    }
}
