/*
 * A point marker feature whose GeoJSON properties are parsed into GeoPoiPropertiesJson once,
 * during construction.
 */
package app.taltetra

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiPropertiesJson
import org.json.JSONObject
import com.google.maps.android.data.geojson.GeoJsonFeature

class PoiFeature(geoJsonFeature: GeoJsonFeature, geoJsonProperties: JSONObject) :
    GeoPointMarker<GeoPoiPropertiesJson>(geoJsonFeature, geoJsonProperties) {

    /**
     * Uses the shared mapper; a mismatch throws IllegalArgumentException from the constructor.
     */
    val geoPoiProperties: GeoPoiPropertiesJson =
        mapper.convertValue(properties, GeoPoiPropertiesJson::class.java)
}
