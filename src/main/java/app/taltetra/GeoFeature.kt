package app.taltetra

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule
import org.json.JSONObject
import s5.b_2

/**
 * Abstrakte Basisklasse für ein GeoJSON-Feature mit seinen Properties.
 */
sealed class GeoFeature<out P>(
    val feature: b_2,
    val properties: JSONObject
) {

    val id: String
        get() {
            return feature.b()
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
     * Equality and hash rest only on the id from feature.b(). Two instances of the same class with
     * equal ids are equal, whatever their properties.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            javaClass != other?.javaClass -> return false
        }
        other as PolygonFeature<*>

        if (feature.b() != other.feature.b()) return false

        return true
    }

    override fun hashCode(): Int {
        return feature.b().hashCode()
    }
}
