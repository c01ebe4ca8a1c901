package app.taltetra

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule
import org.json.JSONObject
import com.google.maps.android.data.geojson.GeoJsonFeature

/**
 * Abstrakte Basisklasse für ein GeoJSON-Feature mit seinen Properties.
 */
sealed class GeoFeature<out P>(
    val feature: GeoJsonFeature,
    val properties: JSONObject
) {

    val id: String
        get() {
            return feature.id
        }

    companion object {

        /**
         * One mapper is shared by all features. The JSON.org module lets it convert JSONObject
         * properties into typed property classes.
         */
        val mapper = ObjectMapper().apply {
            registerModule(JsonOrgModule())
        }
    }

    /**
     * Equality and hash rest only on the id from feature.id. Two instances of the same class with
     * equal ids are equal, whatever their properties.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            javaClass != other?.javaClass -> return false
        }
        other as GeoFeature<*>

        if (feature.id != other.feature.id) return false

        return true
    }

    override fun hashCode(): Int {
        return feature.id.hashCode()
    }
}
