/*
 * Response wrapper that Jackson fills with two lists of MatchPersonJson, publicPersonProfiles and
 * extraItems; either list is nullable, and unknown properties are ignored.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class PublicMatchPersonsResponse @JsonCreator constructor(
    @JsonProperty("publicPersonProfiles")
    val publicPersonProfiles: List<MatchPersonJson>?,
    @JsonProperty("extraItems")
    val extraItems: List<MatchPersonJson>?,
)
