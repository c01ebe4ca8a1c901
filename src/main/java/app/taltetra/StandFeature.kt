/*
 * A stand polygon whose raw GeoJSON properties are converted into typed stand properties when the
 * object is built.
 */
package app.taltetra

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoStandPropertiesJson
import org.json.JSONObject
import com.google.maps.android.data.geojson.GeoJsonFeature

/**
 * Polygon-Feature vom Typ "Stand".
 */
class StandFeature(geoJsonFeature: GeoJsonFeature, geoJsonProperties: JSONObject) :
    PolygonFeature<GeoStandPropertiesJson>(geoJsonFeature, geoJsonProperties) {

    /**
     * Converted eagerly after the base constructor sets properties, so properties Jackson cannot
     * map make construction throw IllegalArgumentException.
     */
    val geoStandProperties: GeoStandPropertiesJson =
        mapper.convertValue(properties, GeoStandPropertiesJson::class.java)
}
