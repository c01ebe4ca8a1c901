/*
 * A hall polygon whose raw GeoJSON properties are parsed into typed form at construction.
 */
package app.taltetra

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoHallPropertiesJson
import org.json.JSONObject
import com.google.maps.android.data.geojson.GeoJsonFeature

/**
 * Polygon-Feature vom Typ "Messehalle".
 */
class HallFeature(geoJsonFeature: GeoJsonFeature, geoJsonProperties: JSONObject) :
    PolygonFeature<GeoHallPropertiesJson>(geoJsonFeature, geoJsonProperties) {

    /**
     * Runs after the base constructor has set properties; a mismatch makes Jackson throw
     * IllegalArgumentException out of the constructor.
     */
    val geoHallProperties: GeoHallPropertiesJson =
        mapper.convertValue(properties, GeoHallPropertiesJson::class.java)
}
