/*
 * Holds one favorite or note as exchanged with the backend through Jackson; every field is
 * nullable, and null fields are left out when serialized.
 */
package favorites2

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
class FavoriteEntry {
    @JvmField
    @JsonProperty
    var id: String? = null

    /**
     * Persisting a favorite unwraps this flag with !!, so a favorite without it fails there.
     */
    @JvmField
    @JsonProperty
    var deleted: Boolean? = null

    @JvmField
    @JsonProperty
    var lastModified: String? = null

    @JvmField
    @JsonProperty
    var kind: String? = null

    @JvmField
    @JsonProperty
    var text: String? = null

}
