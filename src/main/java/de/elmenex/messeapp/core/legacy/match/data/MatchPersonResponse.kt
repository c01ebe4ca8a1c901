/*
 * Wraps a single person profile plus extraItems, a list of further people of the same JSON type.
 * Either may be null.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchPersonResponse @JsonCreator constructor(
    @JsonProperty("profile")
    val profile: MatchPersonJson?,
    @JsonProperty("extraItems")
    val extraItems: List<MatchPersonJson>?
)
