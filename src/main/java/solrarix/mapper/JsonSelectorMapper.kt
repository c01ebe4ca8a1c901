/*
 * Parses a JSON string into a Selector through the injected deserializer.
 */
package solrarix.mapper

import app.json.JsonDeserializer
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import javax.inject.Inject

internal class JsonSelectorMapper @Inject constructor(
    private val appCoreSerializer: JsonDeserializer,
) : SelectorMapper {

    /**
     * Returns whatever fromJson yields, which may be null.
     */
    override fun map(origin: String): Selector? {
        return appCoreSerializer.fromJson(origin, Selector::class.java)
    }
}
