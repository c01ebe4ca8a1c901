/*
 * Base map item around a GeoFeature; items are equal only when runtime class and feature id match,
 * and hashing uses the id.
 */
package app.taltetra

sealed class MapItem<out F : GeoFeature<*>>(val feature: F) {

    val id: String
        get() = feature.id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MapItem<*>

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int = id.hashCode()
}
