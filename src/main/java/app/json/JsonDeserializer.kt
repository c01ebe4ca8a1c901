package app.json

/**
 * Provides deserialization of a String into JSON objects.
 */
interface JsonDeserializer {
    /**
     * Deserializes the given [json] String into an object of type [T].
     *
     * @return The deserialized object or null when deserialization failed.
     */
    fun <T> fromJson(json: String, type: Class<T>): T?
}
