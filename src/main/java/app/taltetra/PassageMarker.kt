/*
 * Wraps a GeoJSON point feature as a passage marker whose properties are converted once into a
 * typed object.
 */
package app.taltetra

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPassagePropertiesJson
import org.json.JSONObject
import com.google.maps.android.data.geojson.GeoJsonFeature

class PassageMarker(geoJsonFeature: GeoJsonFeature, geoJsonProperties: JSONObject) :
    GeoPointMarker<GeoPassagePropertiesJson>(geoJsonFeature, geoJsonProperties) {

    /**
     * Converted during construction, so a failed conversion throws when the marker is built.
     */
    private val passageProperties: GeoPassagePropertiesJson =
        mapper.convertValue(properties, GeoPassagePropertiesJson::class.java)

    fun getTypedProperties(): GeoPassagePropertiesJson {
        return passageProperties
    }
}
