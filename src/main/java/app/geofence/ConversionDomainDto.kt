/*
 * Immutable holder for a conversion record with hand-written value semantics. equals compares all
 * five fields, hashCode combines the same five, and toString lists them.
 */
package app.geofence

class ConversionDomainDto(val id: String, val notificationId: String, val templateId: String, val data: String, val isPremium: Boolean) {
    /**
     * The identity check only short-circuits; otherwise two instances are equal when every field
     * matches, including isPremium.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversionDomainDto) return false

        if (id != other.id) return false
        if (notificationId != other.notificationId) return false
        if (templateId != other.templateId) return false
        if (data != other.data) return false
        return isPremium == other.isPremium
    }

    /**
     * Folds the fields in declaration order with the multiplier 31. Because it hashes exactly the
     * fields that equals compares, equal objects always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + notificationId.hashCode()
        result = 31 * result + templateId.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + isPremium.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConversionDomainDto(id=$id, notificationId=$notificationId, templateId=$templateId, data=$data, isPremium=$isPremium)"
    }
}
