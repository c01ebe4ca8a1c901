/*
 * Wraps a GeoJSON feature as a polygon feature and converts its properties, using the inherited
 * mapper, into a GeoUnitPropertiesJson held in geoUnitProperties.
 */
package app.taltetra

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoUnitPropertiesJson
import com.google.maps.android.data.geojson.GeoJsonFeature
import org.json.JSONObject

class GeoUnitFeature(geoJsonFeature: GeoJsonFeature, geoJsonProperties: JSONObject) :
    PolygonFeature<GeoUnitPropertiesJson>(geoJsonFeature, geoJsonProperties) {

    val geoUnitProperties = mapper.convertValue(properties, GeoUnitPropertiesJson::class.java)
}
