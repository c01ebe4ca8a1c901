package app.taltetra

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoLevelPropertiesJson
import com.google.maps.android.data.geojson.GeoJsonFeature
import org.json.JSONObject

/**
 * a level of hall areas (GeoUnit = an "area" of the map), usually rendered in the same dimension on the map
 */
class GeoLevelFeature(geoJsonFeature: GeoJsonFeature, geoJsonProperties: JSONObject) :
    PolygonFeature<GeoLevelPropertiesJson>(geoJsonFeature, geoJsonProperties) {

    /**
     * Typed level properties, converted from the raw properties once, when the feature is built.
     */
    val geoLevelProperties = mapper.convertValue(properties, GeoLevelPropertiesJson::class.java)
}
