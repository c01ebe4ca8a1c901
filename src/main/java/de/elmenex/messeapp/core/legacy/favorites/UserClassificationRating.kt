/*
 * Holds a rating with its user and modification string for Jackson; NON_NULL leaves deleted out of
 * the output while it stays null.
 */
package de.elmenex.messeapp.core.legacy.favorites

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
data class UserClassificationRating(
    @JsonProperty("rating") val rating: Int,
    @JsonProperty("feUser") val feUser: String,
    @JsonProperty("lastModified") val lastModified: String,
    @JsonProperty("deleted") val deleted: Boolean? = null,
)
