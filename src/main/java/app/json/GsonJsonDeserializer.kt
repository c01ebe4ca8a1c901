/*
 * Wraps an injected Gson behind JsonDeserializer, catching any Throwable during parsing and
 * returning null in its place.
 */
package app.json

import com.google.gson.Gson
import javax.inject.Inject

/**
 * Deserializes JSON via Gson.
 */
class GsonJsonDeserializer @Inject constructor(
    private val gson: Gson
) : JsonDeserializer {
    override fun <T> fromJson(json: String, type: Class<T>) : T? = try {
        gson.fromJson(json, type)
    } catch (e: Throwable) {
        null
    }
}
