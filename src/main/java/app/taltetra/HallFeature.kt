package app.taltetra

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoHallPropertiesJson
import org.json.JSONObject
import s5.b_2

/**
 * Polygon-Feature vom Typ "Messehalle".
 */
class HallFeature(geoJsonFeature: b_2, geoJsonProperties: JSONObject) :
    PolygonFeature<GeoHallPropertiesJson>(geoJsonFeature, geoJsonProperties) {

    /**
     * Conversion happens eagerly in the constructor. A mismatch between the JSON and the property
     * class throws here.
     */
    val geoHallProperties: GeoHallPropertiesJson =
        mapper.convertValue(properties, GeoHallPropertiesJson::class.java)
}
