/*
 * Keeps a list of ApiUserClassificationTag as one JSON string in PreferenceStore2 under a single
 * key, converting it with Jackson. The store serves as a Kotlin property delegate, so a property
 * declared by it has no cache of its own. Each read parses the stored string again, and each write
 * replaces the whole string.
 */
package favorites

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import de.elmenex.messeapp.core.legacy.favorites.ApiUserClassificationTag
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import javax.inject.Inject
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ClassificationTagStore @Inject constructor(
    private val keyValueStorage: PreferenceStore2,
    private val objectMapper: ObjectMapper
) {
    /**
     * thisRef and prop are not used, so every property that delegates here shares the one
     * preference key.
     */
    fun classificationTagsDelegate(thisRef: Any?, prop: KProperty<*>): ReadWriteProperty<Any?, List<ApiUserClassificationTag>> =
        object : ReadWriteProperty<Any?, List<ApiUserClassificationTag>> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): List<ApiUserClassificationTag> {
                // A missing key falls back to an empty JSON array, so a first read yields an empty
                // list.
                val json = keyValueStorage[PreferenceStore2.PreferenceKey.LEAD_CLASSIFICATION_TAGS_API_RESPONSE, "[]"]
                return objectMapper.readValue(json, ClassificationTagListReference())
            }

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: List<ApiUserClassificationTag>) {
                // Serialises the whole list and overwrites the previous value, so no merge with
                // stored tags takes place.
                val json = objectMapper.writeValueAsString(value)
                keyValueStorage.put(PreferenceStore2.PreferenceKey.LEAD_CLASSIFICATION_TAGS_API_RESPONSE, json)
            }
        }

    /** Lets the store itself stand after `by`, as [classificationTagsDelegate] does. */
    operator fun provideDelegate(thisRef: Any?, prop: KProperty<*>) = classificationTagsDelegate(thisRef, prop)

    /**
     * Subclassing TypeReference keeps the element type at runtime, so Jackson builds
     * ApiUserClassificationTag items rather than plain maps.
     */
    private class ClassificationTagListReference : TypeReference<List<ApiUserClassificationTag>>()
}
