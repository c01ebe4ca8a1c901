package app.taltetra

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPassagePropertiesJson
import org.json.JSONObject
import s5.b_2

class PassageMarker(geoJsonFeature: b_2, geoJsonProperties: JSONObject) :
    GeoPointMarker<GeoPassagePropertiesJson>(geoJsonFeature, geoJsonProperties) {

    /**
     * Converted once at construction; getTypedProperties returns this same instance on every call.
     */
    private val passageProperties: GeoPassagePropertiesJson =
        mapper.convertValue(properties, GeoPassagePropertiesJson::class.java)

    override fun getTypedProperties(): GeoPassagePropertiesJson {
        return passageProperties
    }
}
