/*
 * Response carrying a non-null logo URL string. Unknown keys are ignored, and the annotated
 * constructor is the Jackson entry point.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchProfileLogoResponse @JsonCreator constructor(
    @JsonProperty("logoUrl")
    val logoUrl: String
)
