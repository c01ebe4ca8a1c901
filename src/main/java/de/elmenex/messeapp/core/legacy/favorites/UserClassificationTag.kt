/*
 * Bare @JsonProperty annotations use the Kotlin property names as JSON keys; NON_NULL leaves
 * deleted out while it is null.
 */
package de.elmenex.messeapp.core.legacy.favorites

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
data class UserClassificationTag(
    @JsonProperty val tagOptionId: String,
    @JsonProperty val feUser: String,
    @JsonProperty val lastModified: String,
    @JsonProperty val deleted: Boolean? = null,
)
